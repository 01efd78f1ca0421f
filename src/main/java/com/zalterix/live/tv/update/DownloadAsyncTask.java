/*
 * Downloads an APK to the external Download folder under a random file name while a progress
 * dialog shows the percentage. The background step returns the number of bytes written. It returns
 * 0 after any I/O failure, or when the archive's package name or signatures differ from the
 * installed app's. onPostExecute then hands the file to AppUpdateManager.installPackage. On
 * failure it shows a dialog whose buttons either report completion or start a new download through
 * downloadApk.
 */
package com.zalterix.live.tv.update;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.zalterix.live.tv.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.HashSet;
import java.util.UUID;

/**
 * Type parameters: no input, an Integer percentage as progress, and a Long byte count as the
 * result.
 */
public class DownloadAsyncTask extends AsyncTask<Void, Integer, Long> {
    /**
     * Must be a context that can show dialogs, such as an Activity, because the progress and error
     * dialogs are built from it.
     */
    private Context context;
    private String url = null;
    private String fileName;
    private String fileDir;
    private ProgressDialog progressDialog;

    public DownloadAsyncTask(Context context, String url) {
        this.context = context;
        this.url = url;
        fileDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download";
        // Each task gets a fresh name, so a retry, which builds a new task, never writes over an
        // earlier file.
        fileName = UUID.randomUUID() + ".apk";
    }

    @Override
    public void onPreExecute() {
        initProgress();
    }


    @Override
    public Long doInBackground(Void... params) {
        Long totalSize = 0L;
        try {
            int bufferSize = 1024;
            File dirFile = new File(fileDir);
            // mkdirs returns false when the folder already exists, so exists() decides.
            boolean success = dirFile.mkdirs();
            if (success || dirFile.exists()) {
                URL downloadUrl = new URL(url);
                // Allows up to 6 cross-protocol redirect hops; null means the connection could not
                // be opened.
                URLConnection urlConnection = this.createUrlConnection(downloadUrl, 6);
                if (urlConnection == null) {
                    throw new IOException("Create URLConnection failure: " + url);
                }

                // getResponseCode in createUrlConnection has already connected, and connect() does
                // nothing on an open connection.
                urlConnection.connect();
                File file = new File(dirFile, fileName);
                InputStream urlInputStream = new BufferedInputStream(urlConnection.getInputStream());

                FileOutputStream fileOutputStream = new FileOutputStream(file);
                // This is -1 when the server sends no length.
                int contentLength = urlConnection.getContentLength();
                byte data[] = new byte[bufferSize];

                int bytesRead;
                while ((bytesRead = urlInputStream.read(data)) != -1) {
                    totalSize += bytesRead;
                    // The percentage is computed in float. For example, 512000 bytes read of
                    // 1024000 gives 50.
                    // Without a known length (-1 or 0) no percentage can be shown.
                    if (contentLength > 0) {
                        int percentage = Math.round((totalSize.floatValue() * 100) / contentLength);
                        publishProgress(percentage);
                    }
                    fileOutputStream.write(data, 0, bytesRead);
                }
                fileOutputStream.flush();
                fileOutputStream.close();
                urlInputStream.close();
                // Only a package that matches the installed app counts as success. A mismatch
                // deletes the file and is handled like any other I/O failure.
                if (!isSignedLikeInstalledApp(file)) {
                    file.delete();
                    throw new IOException("Package signature mismatch: " + url);
                }
            } else {
                throw new IOException("Could not create the dir(s):" + dirFile.getAbsolutePath());
            }
        } catch (IOException e) {
            Log.e("test", "doInBackground: " + e.getMessage());
            // A partial download is not kept; a retry writes a new file.
            new File(fileDir, fileName).delete();
            // 0 is the failure signal that onPostExecute checks.
            totalSize = 0L;
        }

        return totalSize;
    }

    @Override
    public void onProgressUpdate(Integer... values) {
        // Runs on the main thread with the percentage from publishProgress.
        updateProgress(values[0]);
    }

    @Override
    public void onPostExecute(Long totalSize) {
        hideProgress();
        if (totalSize > 0) {
            File file = new File(fileDir, fileName);
            // installPackage does nothing if AppUpdateManager.stop has cleared its activity.
            AppUpdateManager.getInstance().installPackage(file);
        } else {
            showErrorView();
        }
    }


    /**
     * The dialog cannot be cancelled, so the user must choose: the negative button ends the flow
     * and the positive one downloads again.
     */
    private void showErrorView() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.app_downloading_failure_tip_live_pull);
        builder.setMessage(R.string.app_downloading_failure_body_tip_live_pull);
        builder.setNegativeButton(R.string.app_downloading_failure_btn_left_tip_live_pull, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cancel();
            }
        });
        builder.setPositiveButton(R.string.app_downloading_failure_btn_right_tip_live_pull, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                retry();
            }
        });

        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void cancel() {
        // This is null after AppUpdateManager.stop, and then nothing is reported.
        AppUpdateManager.OnUpdateCompleteListener listener = AppUpdateManager.getInstance().getListener();
        if (listener != null) {
            listener.onUpdateComplete();
        }
    }

    private void retry() {
        Log.d("test", "showErrorView: retry");
        // Goes back through downloadApk, so the storage permission is requested again and a new
        // task with a new file name runs.
        AppUpdateManager.getInstance().downloadApk(url);
    }

    /**
     * Returns true only when the archive parses, names this app's package, and its signature set
     * equals the installed app's non-empty set. Sets ignore order: installed {A} and archive {A}
     * match, but archive {A, B} does not.
     */
    private boolean isSignedLikeInstalledApp(File file) {
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || !context.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null && installed.signatures.length > 0
                    && new HashSet<Signature>(Arrays.asList(installed.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Recursive: each cross-protocol redirect opens the Location URL with tryTime lowered by one,
     * so 6 allows six hops. At 0 the redirect response itself is returned. Any IOException returns
     * null.
     */
    private URLConnection createUrlConnection(URL url, int tryTime) {
        URLConnection urlConnection;

        try {
            HttpURLConnection httpUrlConnection = (HttpURLConnection) url.openConnection();
            urlConnection = httpUrlConnection;
            configURLConnection(httpUrlConnection);
            int responseCode = httpUrlConnection.getResponseCode();
            boolean redirect = responseCode == HttpURLConnection.HTTP_MOVED_PERM ||
                    responseCode == HttpURLConnection.HTTP_MOVED_TEMP ||
                    responseCode == HttpURLConnection.HTTP_SEE_OTHER;
            // 同协议的重定向由 HttpURLConnection 自动跟随，这里只处理跨协议的重定向
            if (redirect && tryTime != 0) {
                // A missing Location header makes new URL throw MalformedURLException, which the
                // catch turns into null.
                URL changedUrl = new URL(httpUrlConnection.getHeaderField("Location"));
                if (!url.getProtocol().equals(changedUrl.getProtocol())) {
                    httpUrlConnection.disconnect();
                    urlConnection = this.createUrlConnection(changedUrl, tryTime - 1);
                }
            }
        } catch (IOException e) {
            Log.e("test", "createUrlConnection: IOException: " + e.getMessage());
            urlConnection = null;
        }
        return urlConnection;
    }

    private void configURLConnection(HttpURLConnection httpUrlConnection) {
        httpUrlConnection.addRequestProperty("User-Agent", "HockeySDK/Android");
        httpUrlConnection.setInstanceFollowRedirects(true);
    }

    private void initProgress() {
        // Dismisses any earlier dialog so that only one stays on screen.
        hideProgress();
        progressDialog = new ProgressDialog(context);
        // A horizontal bar has a maximum of 100 by default, so the published percentage maps
        // straight onto it.
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage(context.getString(R.string.app_downloading_tip_live_pull));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private void updateProgress(int value) {
        if (progressDialog != null) {
            progressDialog.setProgress(value);
        }
    }

    private void hideProgress() {
        // Set to null after dismissing, so updateProgress and a second hide do nothing.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
