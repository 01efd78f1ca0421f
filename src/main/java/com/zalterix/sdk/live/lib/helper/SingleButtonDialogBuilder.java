/*
 * Gathers a one-button dialog's texts through chained setters that each return this builder; any
 * text never set stays null. The content can come from a resource id or a plain String, while the
 * title and button text come only from resource ids.
 */
package com.zalterix.sdk.live.lib.helper;

import android.content.Context;

/**
 * 单按钮对话框的参数，由 LiveDialogUtil.showSingleButtonDialog 读取。
 * String ids are resolved through the context when set.
 */
public class SingleButtonDialogBuilder {

    private final Context context;
    private CharSequence title;
    private CharSequence content;
    private CharSequence buttonText;
    // LiveDialogUtil always shows the dialog non-cancelable and does not read it.
    private boolean canKeyBack;

    public SingleButtonDialogBuilder(Context context) {
        this.context = context;
    }

    public SingleButtonDialogBuilder setTitle(int resId) {
        // getText keeps any styling in the resource, and an unknown id throws at set time rather
        // than when the dialog is shown.
        title = context.getText(resId);
        return this;
    }

    public SingleButtonDialogBuilder setContent(int resId) {
        content = context.getText(resId);
        return this;
    }

    public SingleButtonDialogBuilder setContent(String text) {
        // A null text clears content set earlier.
        content = text;
        return this;
    }

    public SingleButtonDialogBuilder setButtonText(int resId) {
        buttonText = context.getText(resId);
        return this;
    }

    public SingleButtonDialogBuilder setCanKeyBack(boolean canKeyBack) {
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

    public CharSequence getButtonText() {
        return buttonText;
    }
}
