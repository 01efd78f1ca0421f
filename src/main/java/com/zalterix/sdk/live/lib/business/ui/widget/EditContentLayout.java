package com.zalterix.sdk.live.lib.business.ui.widget;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.zalterix.sdk.live.lib.R;
import com.zalterix.sdk.live.lib.business.ui.listener.OnSubmitClickListener;

/**
 * A panel over the screen to edit one text: submit hands the trimmed text to the listener (the
 * caller hides the panel when it is saved); cancel hides it.
 */
public class EditContentLayout extends FrameLayout {

    protected final EditText editText;
    private OnSubmitClickListener submitListener;

    public EditContentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_edit_content_profile, this, true);
        editText = (EditText) findViewById(R.id.edit_text_profile);
        findViewById(R.id.edit_submit_profile).setOnClickListener(v -> {
            if (submitListener != null) {
                submitListener.onSubmitClick(editText.getText().toString().trim());
            }
        });
        findViewById(R.id.edit_cancel_profile).setOnClickListener(v -> hide());
        setVisibility(GONE);
    }

    /**
     * Opens the panel with text (cut to maxLength), the hint, and the listener for submit.
     */
    public void show(String text, String hint, int maxLength, OnSubmitClickListener listener) {
        submitListener = listener;
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        editText.setText(text);
        editText.setHint(hint);
        editText.setSelection(editText.length());
        setVisibility(VISIBLE);
        editText.requestFocus();
        inputMethod().showSoftInput(editText, 0);
    }

    public void hide() {
        inputMethod().hideSoftInputFromWindow(editText.getWindowToken(), 0);
        setVisibility(GONE);
    }

    private InputMethodManager inputMethod() {
        return (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
