package com.zalterix.sdk.subscaleview;

import android.graphics.PointF;

/**
 * How SubsamplingScaleImageView first shows its image: the scale (1 = one image pixel per view
 * pixel), the image point placed at the view's top-left corner, and the rotation in degrees
 * (0, 90, 180 or 270).
 */
public class ImageViewState {

    private final float scale;
    private final PointF origin;
    private final int orientation;

    public ImageViewState(float scale, PointF origin, int orientation) {
        this.scale = scale;
        this.origin = origin;
        this.orientation = orientation;
    }

    public float getScale() {
        return scale;
    }

    public PointF getOrigin() {
        return origin;
    }

    public int getOrientation() {
        return orientation;
    }
}
