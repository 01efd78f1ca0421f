/*
 * Carries a viewer's question text as a chat message of type "LIVE:QuestionMsg". The text is
 * stored under the JSON key "content" on encode and read back from it on decode. obtain builds a
 * message to send.
 */
package com.zalterix.sdk.live.chat.ui.message;

import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A viewer's question to the host.
 * Wire form, objectName "LIVE:QuestionMsg": {"content": question text, "user": {"id", "name", "portrait"}}.
 */
public class QuestionMessage extends MessageContent {

    private String content;

    /**
     * The text is stored as given, with no trimming or length check, so an empty question is sent
     * empty.
     */
    public static QuestionMessage obtain(String text) {
        QuestionMessage message = new QuestionMessage();
        message.content = text;
        return message;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String getObjectName() {
        return "LIVE:QuestionMsg";
    }

    @Override
    protected void encodeFields(JSONObject json) throws JSONException {
        json.put("content", content);
    }

    @Override
    protected void decodeFields(JSONObject json) {
        content = optString(json, "content");
    }
}
