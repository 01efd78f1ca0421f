/*
 * Static view helpers. hideKeyboard asks the input method service to hide the soft keyboard for
 * the window holding the view. It does nothing for a null view or when the service is unavailable.
 */
package com.zalterix.sdk.live.lib.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * View helpers.
 */
public class ViewHelper {

    private ViewHelper() {
    }

    /**
     * Hides the soft keyboard of the view's window.
     */
    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
