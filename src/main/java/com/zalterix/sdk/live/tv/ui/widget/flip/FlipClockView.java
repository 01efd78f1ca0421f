package com.zalterix.sdk.live.tv.ui.widget.flip;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * One flip-clock digit: a front top and bottom half above the two back halves FlipCompatView hands
 * in. While still, the front halves show the current value; smoothFlip turns the top half down to
 * reveal the next value on the back top, then turns the next value's bottom half down over the
 * back bottom, which still shows the current one.
 */
public class FlipClockView extends FrameLayout {
    private static final long HALF_FLIP_MS = 300;

    private final FlipHalfView mTopView;
    private final FlipHalfView mBottomView;
    private FlipHalfView mBackTopView;
    private FlipHalfView mBackBottomView;
    private String mCurTime = "0";
    private String mNextTime = "0";

    public FlipClockView(Context context) {
        super(context);
        mTopView = new FlipHalfView(context);
        mBottomView = new FlipHalfView(context);
        mBottomView.setShowTopHalf(false);
        prepare(mTopView);
        prepare(mBottomView);
        addView(mTopView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(mBottomView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void prepare(FlipHalfView view) {
        view.setGravity(Gravity.CENTER);
        view.setCameraDistance(8000 * getResources().getDisplayMetrics().density);
    }

    public void setBackTopView(FlipHalfView backTopView) {
        mBackTopView = backTopView;
        prepare(backTopView);
    }

    public void setBackBottomView(FlipHalfView backBottomView) {
        mBackBottomView = backBottomView;
        prepare(backBottomView);
    }

    /**
     * Shows curTime at once; nextTime waits on the back top half for smoothFlip. Stops a flip in
     * progress.
     */
    public void setClockTime(String curTime, String nextTime) {
        mCurTime = curTime;
        mNextTime = nextTime;
        mTopView.animate().cancel();
        mBottomView.animate().cancel();
        mTopView.setRotationX(0);
        mBottomView.setRotationX(0);
        mTopView.setText(curTime);
        mBottomView.setText(curTime);
        if (mBackTopView != null) mBackTopView.setText(nextTime);
        if (mBackBottomView != null) mBackBottomView.setText(curTime);
    }

    /**
     * Flips from the current value to the next one in two half turns of HALF_FLIP_MS each; the next
     * value is current once it ends.
     */
    public void smoothFlip() {
        final String next = mNextTime;
        mTopView.setPivotY(mTopView.getHeight() / 2f);
        mBottomView.setPivotY(mBottomView.getHeight() / 2f);
        mTopView.animate().rotationX(-90).setDuration(HALF_FLIP_MS).withEndAction(new Runnable() {
            @Override
            public void run() {
                mBottomView.setText(next);
                mBottomView.setRotationX(90);
                mBottomView.animate().rotationX(0).setDuration(HALF_FLIP_MS).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        mCurTime = next;
                        mTopView.setText(next);
                        mTopView.setRotationX(0);
                        if (mBackBottomView != null) mBackBottomView.setText(next);
                    }
                }).start();
            }
        }).start();
    }

    public int getCurrentValue() {
        return Integer.parseInt(mCurTime);
    }

    /**
     * Each half gets its own copy of the drawable, cut to its half, so the halves read as cards.
     */
    public void setClockBackground(Drawable background) {
        setHalfBackground(mTopView, background, Gravity.TOP);
        setHalfBackground(mBottomView, background, Gravity.BOTTOM);
        setHalfBackground(mBackTopView, background, Gravity.TOP);
        setHalfBackground(mBackBottomView, background, Gravity.BOTTOM);
    }

    private void setHalfBackground(FlipHalfView view, Drawable background, int gravity) {
        if (view == null) return;
        Drawable copy = background.getConstantState() == null ? background
                : background.getConstantState().newDrawable().mutate();
        ClipDrawable half = new ClipDrawable(copy, gravity, ClipDrawable.VERTICAL);
        half.setLevel(5000);
        view.setBackground(half);
    }

    public void setClockTextColor(int color) {
        for (FlipHalfView view : halves()) view.setTextColor(color);
    }

    public void setClockTextSize(int unit, float size) {
        for (FlipHalfView view : halves()) view.setTextSize(unit, size);
    }

    private FlipHalfView[] halves() {
        return mBackTopView == null || mBackBottomView == null ? new FlipHalfView[]{mTopView, mBottomView}
                : new FlipHalfView[]{mTopView, mBottomView, mBackTopView, mBackBottomView};
    }
}
