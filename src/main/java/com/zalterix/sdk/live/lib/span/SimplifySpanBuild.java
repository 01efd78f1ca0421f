package com.zalterix.sdk.live.lib.span;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.widget.TextView;

import com.zalterix.sdk.live.lib.span.unit.BaseSpecialUnit;

/**
 * 把文本单元和图片单元按顺序拼成一段带样式的文本，由调用方设置给 textView。
 */
public class SimplifySpanBuild {

    private final Context context;
    private final SpannableStringBuilder builder = new SpannableStringBuilder();

    /**
     * The units size themselves against textView's paint when it lays the text out, so the view
     * itself is not kept.
     */
    public SimplifySpanBuild(Context context, TextView textView) {
        this.context = context;
    }

    public SimplifySpanBuild appendSpecialUnit(BaseSpecialUnit unit) {
        unit.appendTo(context, builder);
        return this;
    }

    public SpannableStringBuilder build() {
        return builder;
    }
}
