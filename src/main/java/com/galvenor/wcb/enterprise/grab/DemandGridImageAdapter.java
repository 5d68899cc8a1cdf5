/*
 * Uses GridImageAdapter with no add listener. While selectMax stays at its default 0, no add cell
 * is counted.
 */
package com.galvenor.wcb.enterprise.grab;

import android.content.Context;

import com.galvenor.wcb.enterprise.grab.pictureselect.GridImageAdapter;

/**
 * 需求详情的图片网格：只显示图片，没有"添加"格
 */
public class DemandGridImageAdapter extends GridImageAdapter {

    public DemandGridImageAdapter(Context context) {
        super(context, null);
    }
}
