/*
 * Callback for a dialog's confirm and cancel buttons, each given the clicked view.
 */
package com.galvenor.wcb.enterprise.common;

import android.view.View;

/**
 * 弹框按钮的选择回调
 */
public interface DialogChooseListener {

    void confirm(View v);

    void cancel(View v);
}
