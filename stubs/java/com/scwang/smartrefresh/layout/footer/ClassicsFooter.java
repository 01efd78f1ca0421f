package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

/**
 * Stand-in for SmartRefreshLayout's classic "load more" footer: a plain view holding its style.
 */
public class ClassicsFooter extends FrameLayout {

    private SpinnerStyle spinnerStyle;

    public ClassicsFooter(Context context) {
        super(context);
    }

    public ClassicsFooter setSpinnerStyle(SpinnerStyle style) {
        spinnerStyle = style;
        return this;
    }
}
