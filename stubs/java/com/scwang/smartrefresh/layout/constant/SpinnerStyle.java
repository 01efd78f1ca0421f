package com.scwang.smartrefresh.layout.constant;

/**
 * Stand-in for SmartRefreshLayout's footer motion styles: Scale = the footer grows as it is pulled.
 */
public enum SpinnerStyle {
    Scale
}
