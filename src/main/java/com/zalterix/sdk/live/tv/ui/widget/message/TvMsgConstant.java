/*
 * Font sizes shared by the TV chat message views.
 */
package com.zalterix.sdk.live.tv.ui.widget.message;

public class TvMsgConstant {
    public static final float COMMON_MSG_FONT=14;
    public static final float GIFT_MSG_FONT=11;
}
