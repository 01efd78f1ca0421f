/*
 * A TextView that draws only its upper or lower half by clipping the canvas before the normal text
 * drawing; the upper half is the default.
 */
package com.zalterix.sdk.live.tv.ui.widget.flip;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class FlipHalfView extends TextView {
    private boolean showTopHalf = true;

    public FlipHalfView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlipHalfView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FlipHalfView(Context context) {
        this(context, null);
    }

    public void setShowTopHalf(boolean showTopHalf) {
        this.showTopHalf = showTopHalf;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (showTopHalf) {
            // Uses integer division on the measured height. For a height of 101, the top clip
            // covers rows 0 to 49 and the bottom clip rows 50 to 100, since a Rect's bottom edge
            // is exclusive.
            canvas.clipRect(new Rect(0, 0, getMeasuredWidth(), getMeasuredHeight() / 2));
        } else {
            canvas.clipRect(new Rect(0, getMeasuredHeight() / 2, getMeasuredWidth(), getMeasuredHeight()));
        }
        // The clip limits what super.onDraw draws, such as the text; the background is drawn
        // before onDraw and is not clipped.
        super.onDraw(canvas);
    }
}
