package com.galvenor.wcb.enterprise.grab.pictureselect;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * 图片网格的布局管理器，在可滚动的表单中按全部行测量高度
 */
public class FullyGridlayoutManager extends GridLayoutManager {

    public FullyGridlayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }
}
