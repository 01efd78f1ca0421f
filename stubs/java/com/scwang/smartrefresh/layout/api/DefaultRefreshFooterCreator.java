package com.scwang.smartrefresh.layout.api;

import android.content.Context;
import android.view.View;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * Stand-in for SmartRefreshLayout's footer factory: makes the footer of each new layout.
 */
public interface DefaultRefreshFooterCreator {

    View createRefreshFooter(Context context, SmartRefreshLayout layout);
}
