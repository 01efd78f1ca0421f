/*
 * A base screen that inflates a toolbar layout in onCreate and keeps its views in fields. Subclass
 * layouts go into the content container below the toolbar through the setContentView override. The
 * toolbar setters and setContentView dereference fields set in onCreate, so they must run after
 * super.onCreate. One loading dialog per screen is created on first use and dismissed in
 * onDestroy.
 */
package com.zalterix.sdk.live.lib.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalterix.sdk.live.lib.R;
import com.zalterix.sdk.live.lib.ui.LoadingCustomDialog;

/**
 * A lib screen with a toolbar (back, title, optional right text) above its content, and a loading
 * dialog. setContentView puts the layout under the toolbar.
 */
public class LiveBaseCustomActivity extends LiveBaseActivity {

    private TextView titleView;
    private TextView backView;
    private TextView rightView;
    private ViewGroup contentView;
    private LoadingCustomDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super.setContentView is needed here, because this class's override would inflate into
        // contentView, which is still null at this point.
        super.setContentView(R.layout.activity_base_custom_profile);
        titleView = (TextView) findViewById(R.id.toolbar_title_profile);
        backView = (TextView) findViewById(R.id.toolbar_back_profile);
        rightView = (TextView) findViewById(R.id.toolbar_right_profile);
        contentView = (ViewGroup) findViewById(R.id.toolbar_content_profile);
        backView.setOnClickListener(v -> finish());
    }

    @Override
    public void setContentView(int layoutResID) {
        // Clearing first means a second call replaces the content instead of stacking layouts.
        contentView.removeAllViews();
        getLayoutInflater().inflate(layoutResID, contentView, true);
    }

    public void setToolbarTitle(int resId) {
        titleView.setText(resId);
    }

    /** Replaces the default back action (finish). */
    public void setBackClickListener(View.OnClickListener listener) {
        backView.setOnClickListener(listener);
    }

    public void setToolbarRightText(int resId) {
        rightView.setText(resId);
    }

    public void setRightTextVisible(boolean visible) {
        rightView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setRightTextClickListener(View.OnClickListener listener) {
        rightView.setOnClickListener(listener);
    }

    public void showLoading() {
        // Once the activity is finishing, no dialog is created or shown.
        if (isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingCustomDialog(this);
        }
        // The isShowing check makes repeated calls no-ops while the dialog is up.
        if (!loadingDialog.isShowing()) {
            // The null message hides the text. With both flags false and no listener, neither BACK
            // nor an outside tap closes the dialog.
            loadingDialog.showConfirm(null, false, false, null);
        }
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before the activity is destroyed so the dialog's window does not outlive it.
        hideLoading();
        super.onDestroy();
    }
}
