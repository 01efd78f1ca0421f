/*
 * Builds and shows MaterialDialog instances from the single-button and two-button builder objects,
 * and forwards button taps to an optional listener. Both dialogs are non-cancelable, so back
 * presses and outside touches do not dismiss them. On TV devices a layout listener gives the
 * buttons focus selectors and moves focus onto a button, so a remote control can operate the
 * dialog.
 */
package com.zalterix.sdk.live.lib.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.internal.MDButton;
import com.zalterix.sdk.live.lib.R;
import com.zalterix.sdk.live.lib.helper.SingleButtonDialogBuilder;
import com.zalterix.sdk.live.lib.helper.TwoButtonDialogBuilder;
import com.zalterix.sdk.live.lib.ui.listener.OnSingleButtonClickListener;
import com.zalterix.sdk.live.lib.ui.listener.OnTwoButtonClickListener;

/**
 * 快捷生成 MaterialDialog
 */

public class LiveDialogUtil {


    private LiveDialogUtil() {
    }

    public static Dialog showSingleButtonDialog(SingleButtonDialogBuilder builder, final OnSingleButtonClickListener listener) {

        // The single button is the neutral action. A null listener is allowed, and the tap then
        // triggers no callback.
        final MaterialDialog   dialog   = new MaterialDialog.Builder(builder.getContext()).title(builder.getTitle())
                                                                                          .content(builder.getContent())
                                                                                          .neutralText(builder.getButtonText())
                                                                                          .cancelable(false).onNeutral((materialDialog, dialogAction) -> {
                    if (listener != null) {
                        listener.onClick();
                    }
                }).show();

        // The dialog is already showing at this point, so the TV adjustments are applied from its
        // layout-change listener.
        if (DeviceUtil.isTV()) {
            compactTVView(builder.getContext(), dialog, true);
        }

        // The returned dialog is already shown; callers may dismiss it but do not need to call
        // show.
        return dialog;
    }

    public static Dialog showTwoButtonDialog(TwoButtonDialogBuilder builder, final OnTwoButtonClickListener listener) {
        // The left label maps to the positive action and the right label to the negative action,
        // and onLeftClick and onRightClick follow that pairing.
        final MaterialDialog dialog = new MaterialDialog.Builder(builder.getContext()).title(builder.getTitle())
                                                                                      .content(builder.getContent())
                                                                                      .positiveText(builder.getLeftButtonText())
                                                                                      .negativeText(builder.getRightButtonText())
                                                                                      .cancelable(false).onPositive((materialDialog, dialogAction) -> {
                if (listener != null) {
                    listener.onLeftClick();
                }
            }).onNegative((materialDialog, dialogAction) -> {
                if (listener != null) {
                    listener.onRightClick();
                }
            }).show();

        if (DeviceUtil.isTV()) {
            compactTVView(builder.getContext(), dialog, false);
        }

        return dialog;
    }

    /**
     * TV版 Dialog 布局变化时为按钮设置选择器并让按钮获取焦点
     * @param dialog
     */
    private static void compactTVView(Context context, MaterialDialog dialog, boolean isSingleBtn) {
        // The listener is never removed, so the selectors and the focus request are applied again
        // on every layout change of the dialog view.
        dialog.getView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (isSingleBtn) {
                    MDButton neutralBtn = dialog.getActionButton(DialogAction.NEUTRAL);
                    neutralBtn.setDefaultSelector(LiveViewCompact.INSTANCE.getDrawable(context, R.drawable.selector_dialog_mid_button));
                    // Focusable in touch mode lets requestFocus succeed even while the device is
                    // in touch mode.
                    neutralBtn.setFocusableInTouchMode(true);
                    neutralBtn.requestFocus();
                } else {
                    MDButton positiveBtn = dialog.getActionButton(DialogAction.POSITIVE);

                    Drawable leftDrawable = LiveViewCompact.INSTANCE.getDrawable(context, R.drawable.selector_dialog_left_button);
                    positiveBtn.setDefaultSelector(leftDrawable);
                    positiveBtn.setFocusableInTouchMode(true);

                    MDButton negativeBtn = dialog.getActionButton(DialogAction.NEGATIVE);
                    Drawable rightDrawable = LiveViewCompact.INSTANCE.getDrawable(context, R.drawable.selector_dialog_right_button);
                    negativeBtn.setDefaultSelector(rightDrawable);
                    negativeBtn.setFocusableInTouchMode(true);
                    // Focus starts on the right-hand negative button; the positive button is only
                    // made focusable.
                    negativeBtn.requestFocus();
                }

            }
        });
    }


}
