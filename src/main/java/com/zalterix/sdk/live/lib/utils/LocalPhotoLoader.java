/*
 * Implements the photo viewer's ImageLoader with Glide. Small images go through centre-cropped,
 * size-overridden requests straight into an ImageView, with the default drawable shown on error.
 * Large images are downloaded to a file in Glide's disk cache and handed to a
 * SubsamplingScaleImageView. That view starts at an initial zoom fitted to the screen width.
 */
package com.zalterix.sdk.live.lib.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zalterix.sdk.live.lib.R;
import com.zalterix.sdk.photoviewer.ImageLoader;
import com.zalterix.sdk.photoviewer.PhotoLoadingListener;
import com.zalterix.sdk.subscaleview.ImageSource;
import com.zalterix.sdk.subscaleview.ImageViewState;
import com.zalterix.sdk.subscaleview.SubsamplingScaleImageView;

import java.io.File;

/**
 * @description:本地图片加载器
 */
public class LocalPhotoLoader implements ImageLoader {


    @Override
    public void displayImage(Context activity, String uri, ImageView imageView, final Drawable defaultDrawable, int width, int height, PhotoLoadingListener photoLoadingListener) {

        RequestOptions requestOptions = new RequestOptions();
        // Results are cached in memory and on disk, with ALL keeping source and transformed data.
        // override fixes the target box at width x height, and centerCrop fills it and trims the
        // overflow.
        requestOptions.centerCrop()
                      .skipMemoryCache(false)
                      .diskCacheStrategy(DiskCacheStrategy.ALL)
                      .error(defaultDrawable).override(width, height);

        // The target keeps Glide's request in the view's tag under a resource id, leaving the
        // plain tag free. Glide reads it back through getRequest to clear an earlier request when
        // the same view gets a new load.
        Glide.with(activity).load(uri).apply(requestOptions).into(new ImageViewTarget<Drawable>(imageView) {
            @Override
            protected void setResource(Drawable resource) {
                imageView.setImageDrawable(resource);
            }

            @Override
            public void setRequest(Request request) {
                imageView.setTag(R.id.adapter_item_tag_key, request);
            }

            @Override
            public Request getRequest() {
                Object tag = imageView.getTag(R.id.adapter_item_tag_key);
                return (Request) tag;
            }
        });
    }



    @Override
    public void displayImageNet(Context activity, String uri, ImageView imageView, Drawable defaultDrawable, int width, int height, PhotoLoadingListener photoLoadingListener) {
        displayImageNet(activity, uri, imageView, defaultDrawable, width, height, true, photoLoadingListener);
    }

    @Override
    public void displayLargeImage(Context activity, String uri, SubsamplingScaleImageView imageView, Drawable defaultDrawable, int width, int height, PhotoLoadingListener photoLoadingListener) {
        LoadLargeImg(activity,imageView,uri,photoLoadingListener);
    }


    public static void LoadLargeImg(final Context mContext, final SubsamplingScaleImageView imageView, String imgUrl, PhotoLoadingListener photoLoadingListener){

        RequestOptions requestOptions = new RequestOptions();//缓存
        // The file stays in Glide's disk cache but not in memory, and LOW priority lets other
        // pending loads go first.
        requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(true).placeholder(R.drawable.ic_photo).priority(Priority.LOW);

        // The application context ties the download to the app's lifecycle rather than an
        // activity's. The original context is still passed on for the window size.
        Glide.with(mContext.getApplicationContext()).load(imgUrl).thumbnail(0.1f).apply(requestOptions).downloadOnly(new SimpleTarget<File>() {
            @Override
            public void onResourceReady(File resource, Transition<? super File> transition) {
                // The view starts at the fitted scale, centred on source point (0, 0) with
                // orientation 0.
                imageView.setImage(ImageSource.uri(Uri.fromFile(resource)), new ImageViewState(getInitImageScale(mContext, resource.getPath()), new PointF(0, 0), 0));
            }
        });
    }

    public static float getInitImageScale(Context context, String path) {
        // A file that cannot be decoded returns scale 1 without a window lookup.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        float scale = 1;
        if (bitmap == null) {
            return scale;
        }
        // The context must be an Activity, or this cast throws ClassCastException.
        WindowManager wm = ((Activity)context).getWindowManager();
        final int screenWidth = wm.getDefaultDisplay().getWidth();
        final int screenHeight = wm.getDefaultDisplay().getHeight();

        int imgWidth = bitmap.getWidth();
        int imgHeight = bitmap.getHeight();
        // Each branch sets the same ratio, screen width over image width. A 2160 px wide image on
        // a 1080 px screen gets 0.5. An image exactly as wide as the screen and no taller, or
        // narrower with height equal to the screen, keeps 1.
        if (imgWidth > screenWidth && imgHeight <= screenHeight) {
            scale = (screenWidth * 1.0f) / (imgWidth);
        }
        if (imgWidth <= screenWidth && imgHeight > screenHeight) {
            scale = (screenWidth * 1.0f) / (imgWidth);
        }
        if (imgWidth < screenWidth && imgHeight < screenHeight) {
            scale = (screenWidth * 1.0f) / (imgWidth);
        }
        if (imgWidth > screenWidth && imgHeight > screenHeight) {
            scale = (screenWidth * 1.0f) / (imgWidth);
        }
        // Recycled as soon as its size is read, to release the pixel memory at once.
        bitmap.recycle();
        return scale;
    }

    @Override
    public void clearMemoryCache() {

    }


    public void displayImageNet(Context activity, String uri, ImageView imageView, final Drawable defaultDrawable, int width, int height, boolean cacheInMem, PhotoLoadingListener photoLoadingListener) {
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.centerCrop().skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.ALL).error(defaultDrawable).override(width, height);

        Glide.with(activity).load(uri).apply(requestOptions).into(new ImageViewTarget<Drawable>(imageView) {
            @Override
            public void onResourceReady(Drawable resource, @Nullable Transition<? super Drawable> transition) {
                super.onResourceReady(resource, transition);
                imageView.setImageDrawable(resource);
            }

            @Override
            protected void setResource(@Nullable Drawable resource) {
                imageView.setImageDrawable(resource);
            }

        });
    }



}
