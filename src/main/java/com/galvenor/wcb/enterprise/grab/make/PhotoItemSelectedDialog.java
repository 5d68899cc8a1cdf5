/*
 * Offers two choices in a dialog at the bottom of the screen. Clicking tv_photo_camera or
 * tv_photo_album dismisses the dialog and then reports position 0 or 1 to the listener. Cancel
 * only dismisses. The listener is a plain field, not stored in the arguments. A recreated instance
 * therefore has no listener, and its clicks just dismiss.
 */
package com.galvenor.wcb.enterprise.grab.make;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.galvenor.wcb.enterprise.R;
import com.galvenor.wcb.enterprise.grab.pictureselect.OnItemClickListener;

/**
 * 图片来源选择：第0项拍照，第1项相册，取消只关闭
 */
public class PhotoItemSelectedDialog extends DialogFragment {

    private OnItemClickListener onItemClickListener;

    public static PhotoItemSelectedDialog newInstance() {
        return new PhotoItemSelectedDialog();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title bar, and the look comes from MyDialogStyle.
        setStyle(STYLE_NO_TITLE, R.style.MyDialogStyle);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_photo_item_selected, container, false);
        int[] items = {R.id.tv_photo_camera, R.id.tv_photo_album};
        for (int i = 0; i < items.length; i++) {
            // Captures a final copy of i, so each lambda reports its own index in items.
            final int position = i;
            view.findViewById(items[i]).setOnClickListener(v -> {
                // Dismisses before the callback, so the listener can open other screens without
                // this dialog on top.
                dismiss();
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, position);
                }
            });
        }
        view.findViewById(R.id.tv_photo_cancel).setOnClickListener(v -> dismiss());
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // 底部弹出，宽度铺满
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }
}
