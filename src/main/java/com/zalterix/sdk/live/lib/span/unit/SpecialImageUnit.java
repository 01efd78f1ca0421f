package com.zalterix.sdk.live.lib.span.unit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ReplacementSpan;

import com.zalterix.sdk.live.lib.span.other.SpecialGravityEnum;

/**
 * 图片单元：位图按给定宽高（px）绘制在文本中。
 */
public class SpecialImageUnit extends BaseSpecialUnit {

    private final Bitmap bitmap;
    private final int width;
    private final int height;

    public SpecialImageUnit(Bitmap bitmap, int width, int height) {
        this.bitmap = bitmap;
        this.width = width;
        this.height = height;
    }

    public SpecialImageUnit setGravity(SpecialGravityEnum gravity) {
        this.gravity = gravity;
        return this;
    }

    @Override
    public void appendTo(Context context, SpannableStringBuilder builder) {
        int start = builder.length();
        builder.append('\uFFFC');
        builder.setSpan(new BitmapSpan(), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private class BitmapSpan extends ReplacementSpan {
        private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

        /** Image top relative to the baseline: centred on the text's middle, or resting on the baseline. */
        private int top(Paint paint) {
            Paint.FontMetricsInt fm = paint.getFontMetricsInt();
            return gravity == SpecialGravityEnum.CENTER ? (fm.ascent + fm.descent - height) / 2 : -height;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            if (fm != null) {
                Paint.FontMetricsInt textFm = paint.getFontMetricsInt();
                int top = top(paint);
                fm.ascent = fm.top = Math.min(textFm.ascent, top);
                fm.descent = fm.bottom = Math.max(textFm.descent, top + height);
            }
            return width;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            if (bitmap == null) {
                return;
            }
            int imageTop = y + top(paint);
            canvas.drawBitmap(bitmap, null, new Rect((int) x, imageTop, (int) x + width, imageTop + height), bitmapPaint);
        }
    }
}
