package com.zalterix.sdk.live.chat.util;

import com.zalterix.sdk.live.chat.model.GiftContent;
import com.zalterix.sdk.live.chat.model.GiftModel;
import com.zalterix.sdk.live.chat.ui.message.GiftMessage;

/**
 * Between gifts and gift messages.
 */
public class GiftHelper {

    private GiftHelper() {
    }

    /**
     * The content of a message that sends one of this gift.
     */
    public static GiftContent createGiftContent(GiftModel giftModel) {
        return new GiftContent(giftModel.getGiftId(), giftModel.getGiftName(), 1);
    }

    /**
     * The gift to animate for the message, or null when it names no gift or no positive quantity.
     */
    public static GiftMessage createGift(GiftMessage message) {
        GiftContent content = message.getContent();
        if (content == null || content.getGiftName() == null || content.getGiftName().isEmpty()
                || content.getQuantity() <= 0) {
            return null;
        }
        return message;
    }
}
