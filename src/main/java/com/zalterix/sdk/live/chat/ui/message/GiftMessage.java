/*
 * Wraps a GiftContent as a chat message of type "LIVE:GiftMsg". encodeFields writes the gift id,
 * name and quantity as JSON fields, and decodeFields builds a new GiftContent from them. obtain
 * wraps content that is about to be sent.
 */
package com.zalterix.sdk.live.chat.ui.message;

import com.zalterix.sdk.live.chat.model.GiftContent;

import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A gift sent to the room.
 * Wire form, objectName "LIVE:GiftMsg": {"giftId": string, "giftName": string, "quantity": int,
 * "user": {"id", "name", "portrait"}}.
 */
public class GiftMessage extends MessageContent {

    private GiftContent content;

    public static GiftMessage obtain(GiftContent content) {
        GiftMessage message = new GiftMessage();
        message.content = content;
        return message;
    }

    public GiftContent getContent() {
        return content;
    }

    @Override
    public String getObjectName() {
        // Sender and receiver must use the same name, and LiveChatManager registers this class so
        // that messages of this type can be read.
        return "LIVE:GiftMsg";
    }

    @Override
    protected void encodeFields(JSONObject json) throws JSONException {
        json.put("giftId", content.getGiftId());
        json.put("giftName", content.getGiftName());
        json.put("quantity", content.getQuantity());
    }

    @Override
    protected void decodeFields(JSONObject json) {
        // A missing or non-numeric quantity decodes as 0, which GiftHelper.createGift then treats
        // as no gift to animate.
        content = new GiftContent(optString(json, "giftId"), optString(json, "giftName"), json.optInt("quantity"));
    }
}
