package com.zalterix.sdk.live.lib.business.ui.listener;

/**
 * Receives the text an edit panel submits.
 */
public interface OnSubmitClickListener {
    void onSubmitClick(String text);
}
