/*
 * A GridLayoutManager subclass that only passes its four constructor arguments through and adds no
 * behavior.
 */
package com.galvenor.wcb.enterprise.grab.pictureselect;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * 图片网格的布局管理器：即GridLayoutManager，没有另加的行为
 */
public class FullyGridlayoutManager extends GridLayoutManager {

    public FullyGridlayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }
}
