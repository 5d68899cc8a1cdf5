/*
 * Declares the callback for a tap on a list item, given its view and position.
 */
package com.galvenor.wcb.enterprise.grab.pictureselect;

import android.view.View;

/**
 * 自定义监听器 item点击事件监听器
 */
public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
