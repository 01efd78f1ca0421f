/*
 * Shows a modal loading dialog with a fixed style and layout. showConfirm fills in the message,
 * sets the two cancel flags and shows the dialog. When it is given a listener, it also installs a
 * BACK-key handler that lets the listener decide.
 */
package com.zalterix.sdk.live.lib.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.zalterix.sdk.live.lib.R;
import com.zalterix.sdk.ui.pickerview.listener.CallBackListener;

/**
 * 加载中对话框：转圈和一行提示文字（空文字时只显示转圈）。
 */
public class LoadingCustomDialog extends Dialog {

    public LoadingCustomDialog(Context context) {
        super(context, R.style.LoadingDialog_libui);
        setContentView(R.layout.dialog_loading_libui);
    }

    /**
     * Shows the dialog with msg. When a listener is given, its isCanKeyBack() alone decides whether
     * BACK closes the dialog, whatever cancelable says.
     */
    public void showConfirm(String msg, boolean cancelable, boolean cancelOnTouchOutside, final CallBackListener listener) {
        TextView msgView = (TextView) findViewById(R.id.tv_loading_msg_libui);
        msgView.setText(msg);
        // A null or empty msg hides the text view, leaving only the spinner.
        msgView.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelOnTouchOutside);
        if (listener != null) {
            // The key listener is installed only when a listener is given. Without one, BACK
            // follows setCancelable.
            setOnKeyListener((dialog, keyCode, event) -> {
                if (keyCode != KeyEvent.KEYCODE_BACK) {
                    return false;
                }
                if (event.getAction() == KeyEvent.ACTION_UP && listener.isCanKeyBack()) {
                    dismiss();
                }
                // Both DOWN and UP of BACK are consumed, so the dialog's own cancel never runs.
                // Only the UP event with isCanKeyBack() true dismisses.
                return true;
            });
        }
        show();
    }
}
