/*
 * Builds a full-screen single-photo picker from pictures found on shared storage, drawing
 * thumbnails with the ImageLoader configured in GalleryFinal. openSingleSelectPopupWindow gathers
 * files with collect, sorts them and wires up the grid; a chosen picture passes through crop when
 * asked before the callback hears of it. A chosen flag shared by the click and dismiss listeners
 * decides whether a dismissal reports a cancel.
 */
package com.zalterix.sdk.photoviewer.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.zalterix.sdk.live.lib.R;
import com.zalterix.sdk.photoviewer.GalleryFinal;
import com.zalterix.sdk.photoviewer.ImageLoader;
import com.zalterix.sdk.photoviewer.model.PhotoInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Opens the photo viewer's selection popup.
 */
public class PhotoViewerUtils {

    /**
     * Passed back with every callback result, so the caller can tell this request apart from
     * others.
     */
    private static final int REQUEST_CODE = 1001;
    /**
     * collect lists files up to four folder levels below each root; folders at that depth are not
     * opened.
     */
    private static final int MAX_DEPTH = 4;

    /**
     * Shows a popup listing the pictures in the device's picture folder (and the camera folder
     * DCIM when camera is true), drawn with the configured ImageLoader. Choosing one closes the
     * popup and hands a PhotoInfo to callback: with crop, a JPEG copy center-cropped and scaled to
     * width x height in the cache dir; without, the picture itself. Closing the popup without a
     * choice (cancel button, BACK, or a touch outside when outsideCancel) or a picture that cannot
     * be read goes to onHanlderFailure.
     */
    public static void openSingleSelectPopupWindow(final Activity activity, boolean camera, final boolean crop, boolean outsideCancel,
                                                   final int width, final int height, final GalleryFinal.OnHanlderResultCallback callback) {
        final List<File> photos = new ArrayList<>();
        // Scanning runs synchronously on the calling thread before the popup appears, so large
        // folders delay it.
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), photos, 0);
        if (camera) {
            collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), photos, 0);
        }
        // Newest first by modification time.
        Collections.sort(photos, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));

        View content = activity.getLayoutInflater().inflate(R.layout.popup_photo_select_profile, null);
        final PopupWindow popup = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(0xCC000000));
        popup.setOutsideTouchable(outsideCancel);
        // A one-element array lets the lambdas share a flag; the click listener sets it before
        // calling dismiss, so the dismiss listener does not also report a cancel.
        final boolean[] chosen = {false};
        popup.setOnDismissListener(() -> {
            if (!chosen[0] && callback != null) {
                callback.onHanlderFailure(REQUEST_CODE, "cancel");
            }
        });

        // GalleryFinal.init must have run first; otherwise getCoreConfig returns null and this
        // line throws.
        final ImageLoader imageLoader = GalleryFinal.getInstance().getCoreConfig().getImageLoader();
        final int cellSize = activity.getResources().getDimensionPixelSize(R.dimen.photo_cell_size_profile);
        final Drawable placeholder = activity.getResources().getDrawable(R.drawable.ic_photo);
        GridView grid = (GridView) content.findViewById(R.id.photo_grid_profile);
        grid.setAdapter(new ArrayAdapter<File>(activity, 0, photos) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses a recycled ImageView when the grid offers one; each cell is requested as
                // a cellSize square.
                ImageView cell = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(activity);
                cell.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
                cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageLoader.displayImage(activity, getItem(position).getAbsolutePath(), cell, placeholder, cellSize, cellSize, null);
                return cell;
            }
        });
        grid.setOnItemClickListener((parent, view, position, id) -> {
            chosen[0] = true;
            popup.dismiss();
            String path = photos.get(position).getAbsolutePath();
            // Cropping runs on the UI thread after the popup has closed.
            String result = crop ? crop(activity, path, width, height) : path;
            // Without a callback the choice is still made and any crop file is still written, but
            // nothing is reported.
            if (callback == null) {
                return;
            }
            if (result == null) {
                callback.onHanlderFailure(REQUEST_CODE, "cannot read " + path);
            } else {
                List<PhotoInfo> list = new ArrayList<>();
                list.add(new PhotoInfo(result));
                callback.onHanlderSuccess(REQUEST_CODE, list);
            }
        });
        // The empty-state view shows only when no picture was found.
        content.findViewById(R.id.photo_empty_profile).setVisibility(photos.isEmpty() ? View.VISIBLE : View.GONE);
        content.findViewById(R.id.photo_cancel_profile).setOnClickListener(v -> popup.dismiss());
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * Appends matching image files to out and recurses into subfolders while depth stays below
     * MAX_DEPTH; a missing or unreadable folder, for which listFiles gives null, is skipped
     * without notice.
     */
    private static void collect(File dir, List<File> out, int depth) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Lower-cased so extensions match in any case, for example IMG.JPG.
            String name = file.getName().toLowerCase();
            if (file.isDirectory() && depth < MAX_DEPTH) {
                collect(file, out, depth + 1);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
                    || name.endsWith(".webp") || name.endsWith(".bmp")) {
                out.add(file);
            }
        }
    }

    /**
     * Writes the center of the picture, cut to the aspect of width x height and scaled to it, as a
     * JPEG in the cache dir. Returns its path, or null when the picture cannot be read or written.
     */
    private static String crop(Activity activity, String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions; a file that is not an image gives nonpositive
        // sizes and returns null.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        // Picks the largest power-of-two sample that keeps both decoded sides at least the target:
        // 4000x3000 cropped to 500x500 gives sample 4 (1000x750), since 8 would give 500x375.
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap source = BitmapFactory.decodeFile(path, options);
        if (source == null) {
            return null;
        }
        int w = source.getWidth();
        int h = source.getHeight();
        // Finds the largest centered region with the target aspect: 1000x750 to 500x500 gives
        // cropW min(1000, 750) = 750 and cropH min(750, 1000) = 750, cut from x 125, y 0.
        int cropW = Math.min(w, h * width / height);
        int cropH = Math.min(h, w * height / width);
        // Math.max keeps each side at least 1, because createBitmap rejects zero sizes.
        Bitmap cut = Bitmap.createBitmap(source, (w - cropW) / 2, (h - cropH) / 2, Math.max(cropW, 1), Math.max(cropH, 1));
        Bitmap scaled = Bitmap.createScaledBitmap(cut, width, height, true);
        File dir = new File(activity.getCacheDir(), "photoviewer");
        dir.mkdirs();
        // Millisecond names keep successive crops from overwriting each other.
        File out = new File(dir, "crop_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            scaled.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        } catch (Exception e) {
            return null;
        }
        return out.getAbsolutePath();
    }
}
