/*
 * Single no-argument callback; the handler receives no button or dialog reference.
 */
package com.zalterix.sdk.live.lib.ui.listener;

/**
 * 单按钮对话框的按钮点击
 */
public interface OnSingleButtonClickListener {
    void onClick();
}
