/*
 * Runs the in-app update check for one activity at a time through a singleton. start stores the
 * activity and listener, arms a timeout and registers with PgyUpdateManager. The first of the
 * timeout, an update result or stop decides the outcome through updateState. An update with a
 * download URL shows a dialog; its accept button requests storage permission and starts a
 * DownloadAsyncTask, which hands the finished file back to installPackage. Paths that end without
 * installing, such as declining or a refused permission, call the listener's onUpdateComplete.
 */
package com.zalterix.live.tv.update;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;

import com.pgyersdk.javabean.AppBean;
import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;
import com.zalterix.live.tv.R;
import com.zalterix.live.tv.ui.LiveTvPermissionBaseActivity;
import com.zalterix.live.tv.ui.LoadingActivity;
import com.zalterix.live.tv.ui.OnPermissionListener;
import com.zalterix.sdk.live.lib.helper.TwoButtonDialogBuilder;
import com.zalterix.sdk.live.lib.netmonitor.LiveNetworkManager;
import com.zalterix.sdk.live.lib.task.UiThreadHelper;
import com.zalterix.sdk.live.lib.ui.listener.OnTwoButtonClickListener;
import com.zalterix.sdk.live.lib.utils.LiveDialogUtil;
import com.zalterix.sdk.live.lib.utils.LiveToastUtil;
import com.zalterix.sdk.live.lib.utils.TimerUtil;
import com.zalterix.sdk.networkstate.util.CommitteeNetworkStatus;

import java.io.File;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

import static com.zalterix.live.tv.constant.PermissionConstants.PERMISSION_SD;

/**
 * app 更新
 */

public class AppUpdateManager {
    /**
     * Values for updateState. Only the first of timeout, onUpdateAvailable, onNoUpdateAvailable or
     * stop() moves it out of STATE_UPDATING, and the others are ignored.
     */
    private static final int STATE_UPDATING = 1;
    private static final int STATE_FINISH = 2;
    private static final int STATE_TIME_OUT = 3;

    /**
     * Starts at 0, which is none of the states, until start sets it. compareAndSet lets only one
     * path claim the outcome when they race.
     */
    private AtomicInteger updateState = new AtomicInteger();
    /**
     * Activity from the latest start, used for strings, dialogs, the permission request and
     * installing. downloadApk casts it to LiveTvPermissionBaseActivity, so the download path needs
     * that type.
     */
    private Activity context;
    /**
     * Listener from the latest start; DownloadAsyncTask reads it through getListener to report a
     * cancelled download.
     */
    private OnUpdateCompleteListener listener;

    private AppUpdateManager() {

    }

    /**
     * 静态内部类实现单例模式，首次调用 getInstance 时才初始化 INSTANCE
     */
    private static class HOLDER {
        private static AppUpdateManager INSTANCE = new AppUpdateManager();
    }

    public static AppUpdateManager getInstance() {
        return HOLDER.INSTANCE;
    }

    public OnUpdateCompleteListener getListener() {
        return listener;
    }

    /**
     * Calling this again replaces the stored activity and listener and puts the state back to
     * STATE_UPDATING.
     */
    public void start(Activity context, long timeOutMs, final OnUpdateCompleteListener listener) {
        this.context = context;
        this.listener = listener;
        // Set before the timer and the registration, so the first callback to run finds
        // STATE_UPDATING.
        updateState.set(STATE_UPDATING);

        // After timeOutMs with no update result, this reports completion so the caller carries on.
        // It uses the captured listener parameter, but stop() moves the state out of
        // STATE_UPDATING, so after stop() it reports nothing.
        TimerUtil.addTask(new TimerTask() {
            @Override
            public void run() {
                if (updateState.compareAndSet(STATE_UPDATING, STATE_TIME_OUT) && listener != null) {
                    listener.onUpdateComplete();
                }
            }
        }, timeOutMs);

        // Results arrive through this listener. On the dialog path, completion is left to the
        // user's choice or to the download outcome.
        PgyUpdateManager.register(context,
                new UpdateManagerListener() {
                    @Override
                    public void onUpdateAvailable(final String result) {
                        if (updateState.compareAndSet(STATE_UPDATING, STATE_FINISH)) {
                            try {
                                // Parses the result string. A parse failure or any later exception
                                // on this path goes to the catch block.
                                AppBean appBean = getAppBeanFromString(result);
                                // With no download URL there is nothing to install, so the caller
                                // is told to carry on.
                                if (TextUtils.isEmpty(appBean.getDownloadURL())) {
                                    if (listener != null) {
                                        listener.onUpdateComplete();
                                    }
                                } else {
                                    // The listener is not called here; the dialog buttons or the
                                    // download result report completion later.
                                    updateVersion(appBean);
                                }
                            } catch (Exception e) {
                                Log.e("test", "onUpdateAvailable Exception: " + e.getMessage());
                                // The state has left STATE_UPDATING, so the timeout won't report
                                // completion: this does, and the caller carries on.
                                if (listener != null) {
                                    listener.onUpdateComplete();
                                }
                            }
                        }
                    }

                    @Override
                    public void onNoUpdateAvailable() {
                        // Reports completion only if this call claimed the state first.
                        if (updateState.compareAndSet(STATE_UPDATING, STATE_FINISH) && listener != null) {
                            listener.onUpdateComplete();
                        }
                    }
                });
    }

    private void updateVersion(final AppBean appBean) {
        String content = fetchContent(appBean);
        showUpdateDialog(content, appBean.getDownloadURL());
    }

    /**
     * Builds the dialog text: a note chosen by network type, a blank line, then the release note
     * if there is one. For example, on a mobile network with release note "x", the text is the
     * mobile note string, two newlines, then "x".
     */
    private String fetchContent(AppBean appBean) {
        StringBuilder stringBuilder = new StringBuilder();
        if (LiveNetworkManager.getInstance().getCurrentNetworkStatus() == CommitteeNetworkStatus.MOBILE) {
            stringBuilder.append(context.getString(R.string.live_update_version_mobile_note_live_pull)).append("\n\n");
        } else {
            stringBuilder.append(context.getString(R.string.live_update_version_live_pull)).append("\n\n");
        }

        if (!TextUtils.isEmpty(appBean.getReleaseNote())) {
            stringBuilder.append(appBean.getReleaseNote());
        }
        return stringBuilder.toString();
    }

    /**
     * Neither back nor an outside tap can close this dialog, so the user must pick a button. The
     * left button ends the flow and the right one starts the download.
     */
    private void showUpdateDialog(String content, final String aplUrl) {
        TwoButtonDialogBuilder builder = new TwoButtonDialogBuilder(context)
                .setTitle(R.string.app_version_update_live_pull)
                .setContent(content)
                .setLeftButtonText(R.string.cancel_live)
                .setRightButtonText(R.string.sure_live)
                .setCancelable(false)
                .setCanKeyBack(false);

        LiveDialogUtil.showTwoButtonDialog(builder, new OnTwoButtonClickListener() {
            @Override
            public void onLeftClick() {
                if (listener != null) {
                    listener.onUpdateComplete();
                }
            }

            @Override
            public void onRightClick() {
                // The URL passed in was already checked as non-empty in onUpdateAvailable.
                if (!TextUtils.isEmpty(aplUrl)) {
                    downloadApk(aplUrl);
                }
            }
        });

    }

    /**
     * After this, getListener() returns null and installPackage does nothing, because context is
     * null. A pending timeout no longer fires.
     */
    public void stop() {
        PgyUpdateManager.unregister();
        updateState.set(STATE_FINISH);
        context = null;
        listener = null;
    }


    /**
     * 下载应用
     */
    public void downloadApk(final String url) {
        ((LiveTvPermissionBaseActivity) context).requestPermissions(
                PERMISSION_SD,
                new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                },
                new OnPermissionListener() {
                    @Override
                    public void onSuccess() {
                        // Posted to the UI thread because AsyncTask.execute must be called from
                        // the main thread.
                        UiThreadHelper.post(()->{
                            // Each task writes a new file, and its onPostExecute calls
                            // installPackage on this singleton.
                            new DownloadAsyncTask(context, url).execute();
                        });
                    }

                    @Override
                    public void onFailure() {
                        // A refused permission ends the flow: a toast explains it and the caller
                        // is told to carry on.
                        LiveToastUtil.showLongToast(R.string.permission_apk_alert_live);
                        if (listener != null) {
                            listener.onUpdateComplete();
                        }
                    }
                });
    }

    /**
     * 安装应用
     *
     * @param file 安装文件
     */
    public void installPackage(File file) {
        if (context != null) {
            // Clears LoadingActivity's download status before the installer opens.
            if (context instanceof LoadingActivity) {
                ((LoadingActivity) context).setDownloadStatus(false);
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The authority must match a provider declared for this app, or getUriForFile
                // throws.
                Uri contentUri = FileProvider.getUriForFile(context, "com.zalterix.live.tv.fileProvider", file);
                intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                // setFlags replaces any earlier flags; this branch starts the installer in a new
                // task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    /**
     * Single callback telling the caller that the update flow is over and it can continue.
     */
    public interface OnUpdateCompleteListener {
        void onUpdateComplete();
    }
}
