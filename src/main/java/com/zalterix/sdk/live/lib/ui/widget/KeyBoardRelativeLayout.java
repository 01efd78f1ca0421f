package com.zalterix.sdk.live.lib.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.zalterix.sdk.live.lib.ui.listener.OnKeyboardChangeListener;

/**
 * Tells its listener when the soft keyboard shows or hides, seen as its own height shrinking or
 * growing by more than a quarter (the window must resize for the keyboard: adjustResize).
 */
public class KeyBoardRelativeLayout extends RelativeLayout {

    private OnKeyboardChangeListener keyboardChangeListener;

    public KeyBoardRelativeLayout(Context context) {
        super(context);
    }

    public KeyBoardRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setKeyboardChangeListener(OnKeyboardChangeListener listener) {
        keyboardChangeListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (keyboardChangeListener == null || oldh == 0 || w != oldw) {
            return;
        }
        if (oldh - h > oldh / 4) {
            keyboardChangeListener.onKeyboardShow();
        } else if (h - oldh > h / 4) {
            keyboardChangeListener.onKeyBoardClose();
        }
    }
}
