package com.zalterix.sdk.live.lib.utils;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * 图片加载
 */
public class ImageLoaderUtil {

    private ImageLoaderUtil() {
    }

    /**
     * Loads url into imageView cropped to a circle; defaultRes shows while loading and when the url
     * is missing or fails.
     */
    public static void displayCircleImage(ImageView imageView, String url, int defaultRes) {
        RequestOptions options = RequestOptions.circleCropTransform().placeholder(defaultRes).error(defaultRes).fallback(defaultRes);
        Glide.with(imageView.getContext()).load(url).apply(options).into(imageView);
    }
}
