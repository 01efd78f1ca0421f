package com.zalterix.sdk.live.lib.business.ui.widget;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.Toast;

import com.zalterix.sdk.live.lib.R;
import com.zalterix.sdk.live.lib.business.http.LibHttpAPi;
import com.zalterix.sdk.live.lib.business.ui.listener.OnSubmitClickListener;
import com.zalterix.sdk.live.lib.http.AsyncCallback;
import com.zalterix.sdk.live.lib.utils.LiveToastUtil;

import java.util.Collections;

/**
 * The edit panel for a new mobile number: submit saves it to the profile through LibHttpAPi, then
 * hands it to the listener; a failed save shows a toast and keeps the panel open.
 */
public class EditPhoneLayout extends EditContentLayout {

    private static final int MAX_LENGTH = 20;

    public EditPhoneLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        editText.setInputType(InputType.TYPE_CLASS_PHONE);
    }

    public void show(String mobile, final OnSubmitClickListener listener) {
        show(mobile, getContext().getString(R.string.edit_phone_hint_profile), MAX_LENGTH, newMobile ->
                LibHttpAPi.getInstance().updateUserInfo(Collections.singletonMap("mobile", newMobile), new AsyncCallback() {
                    @Override
                    public void onSuccess(String response) {
                        listener.onSubmitClick(newMobile);
                    }

                    @Override
                    public void onFailure(int statusCode, String response) {
                        LiveToastUtil.showToast(getContext(), R.string.profile_update_failed_tip_live_lib_yxtsdk, Toast.LENGTH_SHORT);
                    }
                }));
    }
}
