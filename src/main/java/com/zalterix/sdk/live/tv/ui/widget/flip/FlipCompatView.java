/*
 * Stacks a FlipClockView above two FlipHalfView children inside a RelativeLayout and hands the two
 * halves to the clock view, so they sit behind it as a back face. Each public method forwards to
 * the clock view, and only setClockBackground also touches the container itself. The one-argument
 * constructor reaches init through the two-argument one.
 */
package com.zalterix.sdk.live.tv.ui.widget.flip;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class FlipCompatView extends RelativeLayout {
    private FlipClockView mFlipClockView;
    private FlipHalfView mBackTopView;
    private FlipHalfView mBackBottomView;

    public FlipCompatView(Context context) {
        this(context, null);
    }

    public FlipCompatView(Context context, AttributeSet attrs) {
        // Passes a default style of 0 straight to the superclass instead of delegating to the
        // three-argument constructor, so each constructor path runs init exactly once.
        super(context, attrs, 0);
        init(context);
    }


    public FlipCompatView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void init(Context context) {
        mFlipClockView = new FlipClockView(context);
        mBackTopView = new FlipHalfView(context);
        mBackBottomView = new FlipHalfView(context);
        // The bottom back view clips to its lower half, while the top one keeps the default upper
        // half.
        mBackBottomView.setShowTopHalf(false);
        mFlipClockView.setBackTopView(mBackTopView);
        mFlipClockView.setBackBottomView(mBackBottomView);
        // The order of addView is the drawing order: the two halves come first, so the clock view,
        // added last, draws over them; all three fill the container.
        addView(mBackTopView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(mBackBottomView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(mFlipClockView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void smoothFlip() {
        mFlipClockView.smoothFlip();
    }

    public int getCurrentValue() {
        return mFlipClockView.getCurrentValue();
    }

    public void setClockTime(String curTime, String nextTime) {
        mFlipClockView.setClockTime(curTime, nextTime);
    }

    public void setClockBackground(Drawable background) {
        mFlipClockView.setClockBackground(background);
        // The same drawable is also set on the container, which shows behind all three children.
        this.setBackground(background);
    }

    public void setClockTextColor(int color) {
        mFlipClockView.setClockTextColor(color);
    }

    public void setClockTextSize(int unit, float size) {
        mFlipClockView.setClockTextSize(unit, size);
    }

}
