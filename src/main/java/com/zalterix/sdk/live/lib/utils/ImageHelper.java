/*
 * Shrinks an image file in place. A file larger than 1 MiB is decoded into a bitmap and rewritten
 * at the same path by NativeUtil, aiming at 400 KB. Smaller files, and missing files, whose length
 * reads as 0, are left untouched, and read errors are only logged.
 */
package com.zalterix.sdk.live.lib.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import net.bither.util.NativeUtil;

/**
 * 图片的压缩处理工具类
 *
 */

public class ImageHelper {

    /**
     * 压缩后图片的目标大小（KB）
     */
    private static final int MAX_IMAGE_SIZE_KB = 400;

    /**
     * 1024 * 1024 bytes: a file of exactly 1,048,576 bytes is kept, and one byte more triggers
     * compression.
     */
    private static final int IMAGE_THRESHOLD_SIZE_BYTE = 1024 * 1024;

    private ImageHelper() {
    }
    
    public static void compressImage(String imgPath) {
        File f = new File(imgPath);
        if (f.length() > IMAGE_THRESHOLD_SIZE_BYTE) {
            try (FileInputStream fis = new FileInputStream(imgPath)) {
                Bitmap bitmap = BitmapFactory.decodeStream(fis);                
                NativeUtil.compressBitmap(bitmap, imgPath, MAX_IMAGE_SIZE_KB);
            } catch (IOException e) {
                Log.e("test", "ImageHelper: compressImg: error: " + imgPath + " : " + e.getMessage());
            }
        }
    }

}
