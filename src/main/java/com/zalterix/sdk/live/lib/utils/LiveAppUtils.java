/*
 * Process-level helpers for shutting the app down and for checking or requesting runtime
 * permissions. endApplication first stops each service the system reports running in this app's
 * process, then kills the process. The order matters, because nothing runs after the kill.
 * Permission checks pass without a lookup below Android 6.0 (API 23).
 */
package com.zalterix.sdk.live.lib.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import com.zalterix.sdk.live.lib.LiveLibManager;
import com.zalterix.sdk.live.lib.log.LiveLog;

import java.util.List;

import org.acra.util.SystemServices;

/**
 * @description: 应用相关工具
 */
public class LiveAppUtils {

    private LiveAppUtils() {

    }

    /**
     * 应用结束时， 统一终止某些服务。
     */
    public static void endApplication() {
        stopServices();
        killProcessAndExit();
    }

    /**
     * 停止该应用中当前正在运行的所有 Service
     */
    public static void stopServices() {


        // Any exception while listing or stopping services is caught here, so a failure is only
        // logged and endApplication still goes on to kill the process.
        try {
            // get a list of currently running services
            List<ActivityManager.RunningServiceInfo> runningServices =
                    SystemServices.getActivityManager(LiveLibManager.getContext()).getRunningServices(Integer.MAX_VALUE);

            // look for any services being run by this app and stop them
            int myPid = android.os.Process.myPid();
            for (ActivityManager.RunningServiceInfo service : runningServices) {
                // Services are matched by process id, so only those running in this process are
                // stopped.
                if (service.pid == myPid) {
                    try {

                        LiveLog.d("test", "service: " + service.service.flattenToShortString());

                        Intent intent = new Intent();
                        intent.setComponent(service.service);
                        LiveLibManager.getContext().stopService(intent);

                    } catch (SecurityException e) {
                        // not permitted to stop this service
                        LiveLog.e("test", "Unable to stop Service " + service.service.getClassName() + ". Permission denied");
                    }
                }
            }
        } catch (Exception e) { // acra keeps ServiceNotReachedException package-private
            LiveLog.e("test", "Unable to stop services", e);
        }

    }

    /**
     * kill当前应用程序所在的进程，并退出应用程序
     */
    public static void killProcessAndExit() {
        int myPid = android.os.Process.myPid();
        android.os.Process.killProcess(myPid);
        System.exit(0);
    }

    public static boolean hasPermissions(Context context, String[] permissions) {
        boolean result = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Stops at the first permission that is not granted; an empty array leaves the result
            // true.
            for (String perm : permissions) {
                boolean hasPerm = (ContextCompat.checkSelfPermission(context, perm) ==
                        PackageManager.PERMISSION_GRANTED);
                if (!hasPerm) {
                    result = false;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Activity.requestPermissions exists only from API 23, so callers must check the SDK level
     * first, as hasPermissions does.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static void requestPermissions(Context context, String[] perms, int requestCode) {
        // A context that is not an Activity is ignored: no request is made, so no result callback
        // follows.
        if (context instanceof Activity) {
            ((Activity) context).requestPermissions(perms, requestCode);
        }
    }
}
