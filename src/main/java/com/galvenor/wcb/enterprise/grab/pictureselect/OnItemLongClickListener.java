/*
 * Declares the callback for a long press on a RecyclerView item, given its holder, position and
 * view.
 */
package com.galvenor.wcb.enterprise.grab.pictureselect;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 自定义监听器 item长按事件监听器
 */
public interface OnItemLongClickListener {
    void onItemLongClick(RecyclerView.ViewHolder viewHolder, int position, View view);
}
