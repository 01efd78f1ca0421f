// Stand-in for the io.rong chat client's notification message (no registry serves the client).
// Wire form, objectName "RC:InfoNtf": {"message": text, "extra": string or absent, "user": {...}}.
package io.rong.message;

import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

public class InformationNotificationMessage extends MessageContent {

    private String message;
    private String extra;

    public static InformationNotificationMessage obtain(String message) {
        InformationNotificationMessage notification = new InformationNotificationMessage();
        notification.message = message;
        return notification;
    }

    public String getMessage() {
        return message;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public String getObjectName() {
        return "RC:InfoNtf";
    }

    @Override
    protected void encodeFields(JSONObject json) throws JSONException {
        json.put("message", message);
        json.put("extra", extra);
    }

    @Override
    protected void decodeFields(JSONObject json) {
        message = optString(json, "message");
        extra = optString(json, "extra");
    }
}
