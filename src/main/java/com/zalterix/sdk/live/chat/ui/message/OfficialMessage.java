package com.zalterix.sdk.live.chat.ui.message;

import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A message from the organiser's official account (only received here).
 * Wire form, objectName "LIVE:OfficialMsg": {"content": text, "user": {"id", "name", "portrait"}}.
 */
public class OfficialMessage extends MessageContent {

    private String content;

    public String getContent() {
        return content;
    }

    @Override
    public String getObjectName() {
        return "LIVE:OfficialMsg";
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
