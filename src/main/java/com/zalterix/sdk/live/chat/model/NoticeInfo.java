package com.zalterix.sdk.live.chat.model;

/**
 * A room notice, read with gson from {"content": text} (the ZHIBO:Notice message text and the
 * entries of the latest-notice answer).
 */
public class NoticeInfo {

    private String content;

    public String getContent() {
        return content;
    }
}
