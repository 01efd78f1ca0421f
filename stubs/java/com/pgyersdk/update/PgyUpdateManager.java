package com.pgyersdk.update;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the Pgyer update SDK: asks the update service (setting live.update.url) for the
 * build on offer, off the main thread, and reports on the main thread whether it is newer than
 * the installed version code.
 */
public class PgyUpdateManager {

    private static volatile UpdateManagerListener current;

    public static void register(Context context, final UpdateManagerListener listener) {
        current = listener;
        String appKey = context.getPackageName();
        int versionCode = 0;
        try {
            versionCode = context.getPackageManager().getPackageInfo(appKey, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // unknown install: every offered build is newer
        }
        final String url = System.getProperty("live.update.url", "https://update.live-sdk.example/update/")
                + "latest?appKey=" + appKey + "&versionCode=" + versionCode;
        new Thread(() -> {
            String body = null;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    try (InputStream in = connection.getInputStream()) {
                        byte[] buffer = new byte[4096];
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                        }
                    }
                    body = out.toString("UTF-8");
                }
                connection.disconnect();
            } catch (Exception e) {
                // no answer: reported as no update
            }
            final String result = body;
            new Handler(Looper.getMainLooper()).post(() -> {
                // Dropped when unregistered or replaced meanwhile.
                if (current != listener) {
                    return;
                }
                JsonObject json = result == null ? null : new Gson().fromJson(result, JsonObject.class);
                if (json != null && json.has("hasUpdate") && json.get("hasUpdate").getAsBoolean()) {
                    listener.onUpdateAvailable(result);
                } else {
                    listener.onNoUpdateAvailable();
                }
            });
        }, "pgy-update-check").start();
    }

    public static void unregister() {
        current = null;
    }
}
