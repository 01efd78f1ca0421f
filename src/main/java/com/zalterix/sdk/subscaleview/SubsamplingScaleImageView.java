package com.zalterix.sdk.subscaleview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;

/**
 * Shows a possibly large image at a given scale. The image is decoded subsampled (by a power of
 * two) so that it is no bigger than the scale needs, then drawn through a matrix.
 */
public class SubsamplingScaleImageView extends ImageView {

    private static final int MAX_SIDE = 4096;

    public SubsamplingScaleImageView(Context context) {
        super(context);
    }

    public SubsamplingScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Decodes the image and shows it as state says. An image that cannot be read leaves the view
     * as it was.
     */
    public void setImage(ImageSource source, ImageViewState state) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(source.getUri(), options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return;
        }
        int imageWidth = options.outWidth;
        float scale = state.getScale() > 0 ? state.getScale() : 1f;
        int sample = 1;
        while (scale * sample * 2 <= 1f
                || Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = decode(source.getUri(), options);
        if (bitmap == null) {
            return;
        }
        // The bitmap is about 1/sample of the image, so it is drawn that much larger.
        float drawScale = scale * imageWidth / bitmap.getWidth();
        Matrix matrix = new Matrix();
        matrix.postRotate(state.getOrientation());
        // Moves the rotated bitmap's top-left back to (0,0).
        RectF bounds = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(bounds);
        matrix.postTranslate(-bounds.left, -bounds.top);
        matrix.postScale(drawScale, drawScale);
        if (state.getOrigin() != null) {
            matrix.postTranslate(-state.getOrigin().x * scale, -state.getOrigin().y * scale);
        }
        setScaleType(ScaleType.MATRIX);
        setImageBitmap(bitmap);
        setImageMatrix(matrix);
    }

    private Bitmap decode(Uri uri, BitmapFactory.Options options) {
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
            return BitmapFactory.decodeFile(uri.getPath(), options);
        }
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            return null;
        }
    }
}
