package com.zalterix.sdk.live.lib.span.unit;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.MetricAffectingSpan;
import android.util.TypedValue;

import com.zalterix.sdk.live.lib.span.other.SpecialGravityEnum;

/**
 * 文本单元：可设字号（sp）、颜色和对齐方式。
 */
public class SpecialTextUnit extends BaseSpecialUnit {

    private final String text;
    private float textSizeSp;
    private Integer textColor;

    public SpecialTextUnit(String text) {
        this.text = text;
    }

    public SpecialTextUnit setTextSize(float sp) {
        textSizeSp = sp;
        return this;
    }

    public SpecialTextUnit setSpecialTextColor(int color) {
        textColor = color;
        return this;
    }

    public SpecialTextUnit setGravity(SpecialGravityEnum gravity) {
        this.gravity = gravity;
        return this;
    }

    @Override
    public void appendTo(Context context, SpannableStringBuilder builder) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        int start = builder.length();
        builder.append(text);
        int end = builder.length();
        if (textSizeSp > 0 || gravity == SpecialGravityEnum.CENTER) {
            float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSizeSp, context.getResources().getDisplayMetrics());
            builder.setSpan(new SizeSpan(px, gravity == SpecialGravityEnum.CENTER), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (textColor != null) {
            builder.setSpan(new ForegroundColorSpan(textColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Sets the size (px, when above 0) and, when centred, shifts the baseline so the text's middle
     * stays where the middle of text at the view's own size would be.
     */
    private static class SizeSpan extends MetricAffectingSpan {
        private final float px;
        private final boolean center;

        SizeSpan(float px, boolean center) {
            this.px = px;
            this.center = center;
        }

        @Override
        public void updateMeasureState(TextPaint tp) {
            apply(tp);
        }

        @Override
        public void updateDrawState(TextPaint tp) {
            apply(tp);
        }

        private void apply(TextPaint tp) {
            float middle = (tp.ascent() + tp.descent()) / 2;
            if (px > 0) {
                tp.setTextSize(px);
            }
            if (center) {
                tp.baselineShift += (int) (middle - (tp.ascent() + tp.descent()) / 2);
            }
        }
    }
}
