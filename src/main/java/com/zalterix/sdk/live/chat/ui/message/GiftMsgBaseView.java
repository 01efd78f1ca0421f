/*
 * Base for gift message rows. showGiftContent turns a gift message into text in the subclass's
 * contentView: the sender name goes through ChatUtils, then it fills the gift string resource with
 * sender, gift name and count, in the gift colour. A subclass must set contentView before calling
 * it.
 */
package com.zalterix.sdk.live.chat.ui.message;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.zalterix.sdk.live.chat.R;
import com.zalterix.sdk.live.chat.model.GiftContent;
import com.zalterix.sdk.live.chat.util.ChatUtils;

/**
 * A gift message row; the subclass supplies contentView.
 */
public abstract class GiftMsgBaseView extends BaseMsgView {

    protected TextView contentView;

    public GiftMsgBaseView(Context context) {
        super(context);
    }

    /**
     * Shows "sender sent gift ×count" in the gift colour.
     */
    protected void showGiftContent(GiftMessage message) {
        GiftContent gift = message.getContent();
        // A message with no user info shows an empty sender, because getFormattedName returns ""
        // for null.
        String sender = ChatUtils.getFormattedName(message.getUserInfo() == null ? null : message.getUserInfo().getName());
        contentView.setTextColor(ContextCompat.getColor(getContext(), R.color.gift_text_live_chat_yxtsdk));
        // A null gift name becomes "", so null is never passed to the format. The quantity is
        // passed as is, so 3 shows as 3.
        String giftName = gift.getGiftName() == null ? "" : gift.getGiftName();
        contentView.setText(getResources().getString(R.string.gift_msg_live_chat_yxtsdk, sender, giftName, gift.getQuantity()));
    }
}
