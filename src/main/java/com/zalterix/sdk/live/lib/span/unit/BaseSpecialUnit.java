package com.zalterix.sdk.live.lib.span.unit;

import android.content.Context;
import android.text.SpannableStringBuilder;

import com.zalterix.sdk.live.lib.span.other.SpecialGravityEnum;

/**
 * 特殊单元基类：SimplifySpanBuild 依次把各单元追加到同一段文本。
 */
public abstract class BaseSpecialUnit {

    /** Null means baseline alignment. */
    protected SpecialGravityEnum gravity;

    /** Appends this unit's text and its spans to the builder. */
    public abstract void appendTo(Context context, SpannableStringBuilder builder);
}
