// Stand-in for the io.rong chat client's text message (no registry serves the client).
// Wire form, objectName "RC:TxtMsg": {"content": text, "extra": string or absent, "user": {...}}.
package io.rong.message;

import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

public class TextMessage extends MessageContent {

    private String content;
    private String extra;

    public static TextMessage obtain(String text) {
        TextMessage message = new TextMessage();
        message.content = text;
        return message;
    }

    public String getContent() {
        return content;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public String getObjectName() {
        return "RC:TxtMsg";
    }

    @Override
    protected void encodeFields(JSONObject json) throws JSONException {
        json.put("content", content);
        json.put("extra", extra);
    }

    @Override
    protected void decodeFields(JSONObject json) {
        content = optString(json, "content");
        extra = optString(json, "extra");
    }
}
