package com.zalterix.sdk.live.lib.helper;

import android.content.Context;

/**
 * 双按钮对话框的参数，由 LiveDialogUtil.showTwoButtonDialog 读取。
 * String ids are resolved through the context when set.
 */
public class TwoButtonDialogBuilder {

    private final Context context;
    private CharSequence title;
    private CharSequence content;
    private CharSequence leftButtonText;
    private CharSequence rightButtonText;
    // LiveDialogUtil always shows the dialog non-cancelable and does not read them.
    private boolean cancelable;
    private boolean canKeyBack;

    public TwoButtonDialogBuilder(Context context) {
        this.context = context;
    }

    public TwoButtonDialogBuilder setTitle(int resId) {
        title = context.getText(resId);
        return this;
    }

    public TwoButtonDialogBuilder setContent(int resId) {
        content = context.getText(resId);
        return this;
    }

    public TwoButtonDialogBuilder setContent(String text) {
        content = text;
        return this;
    }

    public TwoButtonDialogBuilder setLeftButtonText(int resId) {
        leftButtonText = context.getText(resId);
        return this;
    }

    public TwoButtonDialogBuilder setRightButtonText(int resId) {
        rightButtonText = context.getText(resId);
        return this;
    }

    public TwoButtonDialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public TwoButtonDialogBuilder setCanKeyBack(boolean canKeyBack) {
        this.canKeyBack = canKeyBack;
        return this;
    }

    public Context getContext() {
        return context;
    }

    public CharSequence getTitle() {
        return title;
    }

    public CharSequence getContent() {
        return content;
    }

    public CharSequence getLeftButtonText() {
        return leftButtonText;
    }

    public CharSequence getRightButtonText() {
        return rightButtonText;
    }
}
