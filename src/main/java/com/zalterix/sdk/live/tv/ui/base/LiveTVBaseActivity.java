/*
 * Base activity that applies the lib's UI compaction on creation and gives subclasses helpers for
 * confirm dialogs, a loading dialog, toasts and one- or two-button dialogs. The confirm dialog and
 * the loading dialog are each kept in a field, so showing a new one first dismisses the previous
 * one. The other dialogs go through LiveDialogUtil without being kept. Toasts delegate straight to
 * LiveToastUtil with this activity as context.
 */
package com.zalterix.sdk.live.tv.ui.base;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.app.AppCompatActivity;

import com.zalterix.sdk.live.lib.helper.SingleButtonDialogBuilder;
import com.zalterix.sdk.live.lib.helper.TwoButtonDialogBuilder;
import com.zalterix.sdk.live.lib.ui.LoadingCustomDialog;
import com.zalterix.sdk.live.lib.ui.listener.OnSingleButtonClickListener;
import com.zalterix.sdk.live.lib.ui.listener.OnTwoButtonClickListener;
import com.zalterix.sdk.live.lib.utils.LiveCompactUtils;
import com.zalterix.sdk.live.lib.utils.LiveDialogUtil;
import com.zalterix.sdk.live.lib.utils.LiveToastUtil;
import com.zalterix.sdk.live.tv.R;
import com.zalterix.sdk.ui.pickerview.listener.CallBackListener;

public class LiveTVBaseActivity extends AppCompatActivity {

    /**
     * Current loading dialog; null before the first showLoading and after hideLoading dismisses a
     * showing dialog.
     */
    private LoadingCustomDialog loadingCustomDialog;

    /**
     * Last confirm dialog returned by LiveDialogUtil, kept only so the next showConfirmDialog can
     * dismiss it.
     */
    private Dialog dialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LiveCompactUtils.compactUI(this, false, 640);
    }

    protected boolean skinStatusBarColorEnable() {
        return true;
    }

    public void showConfirmDialog(int msgTextId) {
        // Dismissing first keeps at most one confirm dialog tracked by this field on screen; the
        // new one then replaces the reference.
        hideDialog();
        SingleButtonDialogBuilder builder = new SingleButtonDialogBuilder(this)
                .setTitle(R.string.alert_live_lib_yxtsdk)
                .setContent(msgTextId)
                .setButtonText(R.string.sure_live_lib_yxtsdk)
                .setCanKeyBack(true);
        dialog = LiveDialogUtil.showSingleButtonDialog(builder, null);
    }

    /**
     * Same as the resource-id overload, but takes the message text directly.
     */
    public void showConfirmDialog(String msgText) {
        hideDialog();
        SingleButtonDialogBuilder builder = new SingleButtonDialogBuilder(this)
                .setTitle(R.string.alert_live_lib_yxtsdk)
                .setContent(msgText)
                .setButtonText(R.string.sure_live_lib_yxtsdk)
                .setCanKeyBack(true);
        dialog = LiveDialogUtil.showSingleButtonDialog(builder, null);
    }

    private void hideDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void showLoading() {
        // Shows the loading dialog with an empty message.
        showLoading("");
    }

    public void showLoading(@StringRes int stringId) {
        // Resolves the string resource here so both overloads end in showLoading(String).
        showLoading(getString(stringId));
    }

    public void showLoading(String msg) {
        // Dismisses any showing loading dialog so repeated calls replace it instead of stacking
        // dialogs.
        hideLoading();
        loadingCustomDialog = new LoadingCustomDialog(this);
        // The callback answers false to isCanKeyBack, and that answer is what the dialog receives
        // for back-key handling.
        loadingCustomDialog.showConfirm(msg, false, false, new CallBackListener() {
            @Override
            public boolean isCanKeyBack() {
                return false;
            }
        });
    }

    public void hideLoading() {
        if (loadingCustomDialog != null && loadingCustomDialog.isShowing()) {
            loadingCustomDialog.dismiss();
            // The reference is cleared only when the dialog was showing; one already dismissed
            // elsewhere stays referenced until the next showLoading replaces it.
            loadingCustomDialog = null;
        }
    }

    public void showShortToast(int stringId) {
        LiveToastUtil.showShortToast(this, stringId);
    }

    public void showShortToast(String text) {
        LiveToastUtil.showShortToast(this, text);
    }

    public void showLongToast(int stringId) {
        LiveToastUtil.showLongToast(this, stringId);
    }

    public void showLongToast(String text) {
        LiveToastUtil.showLongToast(this, text);
    }

    /**
     * Unlike showConfirmDialog, the resulting dialog is not kept in the dialog field, so
     * hideDialog and later confirm dialogs do not dismiss it; it also uses the alert_live and
     * sure_live strings.
     */
    public void showSingleButtonDialog(int contentResId, OnSingleButtonClickListener listener) {
        SingleButtonDialogBuilder builder = new SingleButtonDialogBuilder(this)
                .setTitle(R.string.alert_live)
                .setContent(contentResId)
                .setButtonText(R.string.sure_live);
        LiveDialogUtil.showSingleButtonDialog(builder,
                listener);
    }

    /**
     * Shown with cancel_live on the left and sure_live on the right; clicks go to listener, and
     * the dialog is not kept in a field.
     */
    public void showTwoButtonDialog(int contentTextId, OnTwoButtonClickListener listener) {
        TwoButtonDialogBuilder builder = new TwoButtonDialogBuilder(this)
                .setTitle(R.string.alert_live)
                .setContent(contentTextId)
                .setLeftButtonText(R.string.cancel_live)
                .setRightButtonText(R.string.sure_live);
        LiveDialogUtil.showTwoButtonDialog(builder,
                listener);
    }
}
