package com.zalterix.sdk.photoviewer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.zalterix.sdk.subscaleview.SubsamplingScaleImageView;

/**
 * Loads pictures for the photo viewer; the host app supplies it through GalleryFinal.init.
 */
public interface ImageLoader {

    /** A local picture (path or uri) into imageView at width x height. */
    void displayImage(Context activity, String uri, ImageView imageView, Drawable defaultDrawable, int width, int height, PhotoLoadingListener photoLoadingListener);

    /** A network picture into imageView at width x height. */
    void displayImageNet(Context activity, String uri, ImageView imageView, Drawable defaultDrawable, int width, int height, PhotoLoadingListener photoLoadingListener);

    /** A large picture into the subsampling view. */
    void displayLargeImage(Context activity, String uri, SubsamplingScaleImageView imageView, Drawable defaultDrawable, int width, int height, PhotoLoadingListener photoLoadingListener);

    void clearMemoryCache();
}
