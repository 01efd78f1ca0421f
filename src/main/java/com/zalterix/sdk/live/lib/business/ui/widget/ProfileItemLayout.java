/*
 * Inflates the row layout into itself and takes the label text from the android:text attribute of
 * the element that declares it. Callers then read and write only the content view. setDisableMode
 * and the performClick override work together, so a disabled row never runs its click listener.
 */
package com.zalterix.sdk.live.lib.business.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalterix.sdk.live.lib.R;

/**
 * A profile row: its label (android:text in the layout) and the content text.
 */
public class ProfileItemLayout extends LinearLayout {

    private final TextView labelView;
    private final TextView contentView;

    public ProfileItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_item_profile, this, true);
        labelView = (TextView) findViewById(R.id.item_label_profile);
        contentView = (TextView) findViewById(R.id.item_content_profile);
        // Index 0 is android:text, the only attribute asked for; getText gives null when it is
        // absent, leaving the label empty. The TypedArray must be recycled after use.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        labelView.setText(a.getText(0));
        a.recycle();
    }

    public void setContentText(String text) {
        contentView.setText(text);
    }

    public String getContentText() {
        return contentView.getText().toString();
    }

    /**
     * Greys the row out and makes it ignore clicks.
     */
    public void setDisableMode() {
        setEnabled(false);
        int grey = getResources().getColor(R.color.text_disabled_profile);
        labelView.setTextColor(grey);
        contentView.setTextColor(grey);
    }

    @Override
    public boolean performClick() {
        // Returns false without calling super while disabled, so even a performClick called from
        // code runs no listener.
        return isEnabled() && super.performClick();
    }
}
