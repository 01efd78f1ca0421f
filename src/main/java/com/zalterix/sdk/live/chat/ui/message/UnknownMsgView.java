package com.zalterix.sdk.live.chat.ui.message;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.zalterix.sdk.live.chat.R;

import io.rong.imlib.model.Message;

/**
 * The row for a content class no view is registered for: a fixed hint.
 */
public class UnknownMsgView extends BaseMsgView {

    public UnknownMsgView(Context context) {
        super(context);
        TextView hint = new TextView(context);
        hint.setText(R.string.unknown_msg_live_chat_yxtsdk);
        hint.setTextColor(ContextCompat.getColor(context, R.color.text_hint_grey_live_chat_yxtsdk));
        addView(hint);
    }

    @Override
    public void setContent(Message message) {
    }
}
