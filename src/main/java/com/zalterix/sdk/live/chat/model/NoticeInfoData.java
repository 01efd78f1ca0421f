package com.zalterix.sdk.live.chat.model;

import java.util.List;

/**
 * The latest-notice answer: {"datas": [NoticeInfo, ...]}, the first is the latest.
 */
public class NoticeInfoData {

    private List<NoticeInfo> datas;

    public List<NoticeInfo> getDatas() {
        return datas;
    }
}
