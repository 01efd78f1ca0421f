/*
 * Abstract base fragment that logs each lifecycle callback under the subclass's simple name and
 * caches the Context it is attached to. getContext returns that cached value, so it is null before
 * onAttach and after onDetach. It also owns a loading dialog built on getActivity(), which must
 * only be shown while the fragment is attached; showLoading dismisses any showing dialog before
 * creating a new one.
 */
package com.zalterix.sdk.live.tv.ui.base;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.zalterix.sdk.live.lib.ui.LoadingCustomDialog;
import com.zalterix.sdk.ui.pickerview.listener.CallBackListener;

public abstract class LiveTVBaseFragment extends Fragment {

    /**
     * Set in onAttach and cleared in onDetach; this field is the only source for getContext.
     */
    private Context context;

    private void logFragmentLifecycle(String lifecycleStr) {
        // Uses the runtime class name as tag, so each subclass logs under its own name.
        Log.d(getClass().getSimpleName(), "[Lifecycle] " + lifecycleStr);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logFragmentLifecycle("onCreate()");
    }

    @Override
    public void onResume() {
        super.onResume();
        logFragmentLifecycle("onResume()");
    }

    @Override
    public void onPause() {
        super.onPause();
        logFragmentLifecycle("onPause()");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        logFragmentLifecycle("onAttach()");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.context = null;
        logFragmentLifecycle("onDetach()");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        logFragmentLifecycle("onSaveInstanceState()");
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        logFragmentLifecycle("onViewCreated()");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        logFragmentLifecycle("onDestroyView()");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        logFragmentLifecycle("onDestroy()");
    }

    private LoadingCustomDialog loadingCustomDialog;

    public void showLoading() {
        showLoading("");
    }

    public void showLoading(String msg) {
        hideLoading();
        // getActivity() is null when detached, so callers should only show loading while attached.
        loadingCustomDialog = new LoadingCustomDialog(getActivity());
        loadingCustomDialog.showConfirm(msg, false, false, new CallBackListener() {
            @Override
            public boolean isCanKeyBack() {
                return false;
            }
        });
    }

    /**
     * As in the activity, the field is cleared only when the dialog was still showing.
     */
    public void hideLoading() {
        if (loadingCustomDialog != null && loadingCustomDialog.isShowing()) {
            loadingCustomDialog.dismiss();
            loadingCustomDialog = null;
        }
    }
}
