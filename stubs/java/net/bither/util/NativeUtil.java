package net.bither.util;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the native (libjpeg) image compressor: compresses the bitmap as JPEG, lowering the
 * quality in steps of 5 until it is at most maxSizeKB (or quality 0), and writes it to filePath.
 */
public class NativeUtil {

    public static void compressBitmap(Bitmap bitmap, String filePath, int maxSizeKB) {
        if (bitmap == null) {
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        do {
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            quality -= 5;
        } while (out.size() > maxSizeKB * 1024 && quality >= 0);
        try (FileOutputStream file = new FileOutputStream(filePath)) {
            out.writeTo(file);
        } catch (IOException e) {
            Log.e("NativeUtil", "compressBitmap: " + filePath + " : " + e.getMessage());
        }
    }
}
