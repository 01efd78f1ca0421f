/*
 * Renders a gift chat message for the TV layout by inflating the shared single-text layout and
 * passing the gift content to the base class's display routine.
 */
package com.zalterix.sdk.live.tv.ui.widget.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zalterix.sdk.live.chat.ui.message.GiftMessage;
import com.zalterix.sdk.live.chat.ui.message.GiftMsgBaseView;
import com.zalterix.sdk.live.tv.R;

import io.rong.imlib.model.Message;

public class TvGiftMessageView extends GiftMsgBaseView {

    public TvGiftMessageView(Context context) {
        super(context);
        View vCustomRoot = LayoutInflater.from(getContext()).inflate(R.layout.msg_text_view_live_tv, this);
        // Assigns the inherited contentView field from the inflated layout rather than a local
        // field.
        contentView = (TextView) vCustomRoot.findViewById(R.id.tv_msg);
    }

    @Override
    public void setContent(Message rcMessage) {
        // The cast assumes the content is a GiftMessage; any other content type throws
        // ClassCastException.
        GiftMessage msg = (GiftMessage) rcMessage.getContent();
        showGiftContent(msg);
    }
}
