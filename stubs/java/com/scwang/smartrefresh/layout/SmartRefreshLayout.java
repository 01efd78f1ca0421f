package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;

/**
 * Stand-in for SmartRefreshLayout: keeps the process-wide footer creator and puts the footer it
 * makes at the bottom of each layout inflated afterwards. No pull gestures.
 */
public class SmartRefreshLayout extends FrameLayout {

    private static DefaultRefreshFooterCreator footerCreator;

    private boolean enableLoadMoreWhenContentNotFull = true;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (footerCreator != null) {
            addView(footerCreator.createRefreshFooter(context, this),
                    new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
    }

    public static void setDefaultRefreshFooterCreator(DefaultRefreshFooterCreator creator) {
        footerCreator = creator;
    }

    public SmartRefreshLayout setEnableLoadMoreWhenContentNotFull(boolean enabled) {
        enableLoadMoreWhenContentNotFull = enabled;
        return this;
    }
}
