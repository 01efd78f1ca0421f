/*
 * Two separate no-argument callbacks, one for each dialog button.
 */
package com.zalterix.sdk.live.lib.ui.listener;

/**
 * 双按钮对话框：左按钮为 positive，右按钮为 negative
 */
public interface OnTwoButtonClickListener {
    void onLeftClick();

    void onRightClick();
}
