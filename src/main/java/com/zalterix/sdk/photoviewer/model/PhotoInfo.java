package com.zalterix.sdk.photoviewer.model;

/**
 * A chosen picture: the file it is stored in (the cropped copy when a crop was asked for).
 */
public class PhotoInfo {

    private final String photoPath;

    public PhotoInfo(String photoPath) {
        this.photoPath = photoPath;
    }

    public String getPhotoPath() {
        return photoPath;
    }
}
