package com.pgyersdk.update;

import com.google.gson.Gson;
import com.pgyersdk.javabean.AppBean;

/**
 * Stand-in for the Pgyer update SDK's listener: told on the main thread whether a newer build is
 * offered; the result is the update service's JSON answer.
 */
public abstract class UpdateManagerListener {

    public abstract void onUpdateAvailable(String result);

    public abstract void onNoUpdateAvailable();

    public static AppBean getAppBeanFromString(String result) {
        return new Gson().fromJson(result, AppBean.class);
    }
}
