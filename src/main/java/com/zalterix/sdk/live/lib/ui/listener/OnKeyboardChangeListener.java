/*
 * KeyBoardRelativeLayout calls these when its height shrinks or grows by over a quarter.
 */
package com.zalterix.sdk.live.lib.ui.listener;

/**
 * 软键盘弹出与收起
 */
public interface OnKeyboardChangeListener {
    void onKeyboardShow();

    void onKeyBoardClose();
}
