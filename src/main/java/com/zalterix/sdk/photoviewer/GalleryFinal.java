package com.zalterix.sdk.photoviewer;

import com.zalterix.sdk.photoviewer.model.PhotoInfo;

import java.util.List;

/**
 * Holds the photo viewer's config: the ImageLoader that shows the pictures it lists.
 */
public class GalleryFinal {

    private static final GalleryFinal INSTANCE = new GalleryFinal();

    private CoreConfig coreConfig;

    public static GalleryFinal getInstance() {
        return INSTANCE;
    }

    public void init(ImageLoader imageLoader) {
        coreConfig = new CoreConfig(imageLoader);
    }

    /**
     * Null until init has run.
     */
    public CoreConfig getCoreConfig() {
        return coreConfig;
    }

    public static class CoreConfig {
        private final ImageLoader imageLoader;

        CoreConfig(ImageLoader imageLoader) {
            this.imageLoader = imageLoader;
        }

        public ImageLoader getImageLoader() {
            return imageLoader;
        }
    }

    /**
     * Result of a selection: the chosen photos, or a failure (cancel or error) with its reason.
     */
    public interface OnHanlderResultCallback {
        void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList);

        void onHanlderFailure(int requestCode, String errorMsg);
    }
}
