package com.zalterix.sdk.subscaleview;

import android.net.Uri;

/**
 * Where SubsamplingScaleImageView reads its image from.
 */
public final class ImageSource {

    private final Uri uri;

    private ImageSource(Uri uri) {
        this.uri = uri;
    }

    /**
     * A file:// or content:// uri.
     */
    public static ImageSource uri(Uri uri) {
        return new ImageSource(uri);
    }

    public Uri getUri() {
        return uri;
    }
}
