/*
 * Plain data holder for a popup template and its notification id, with no logic of its own.
 */
package com.zalterix.sdk.live.tv.logic.bean.watch;

/**
 * 提问信息
 */
public class CollectPlayerInfo {

    /**用户提问弹窗信息*/
    private CollectTemplate template;

    /**签到信息id*/
    private String notifyId;

    public CollectTemplate getTemplate() {
        return template;
    }

    public void setTemplate(CollectTemplate template) {
        this.template = template;
    }

    public String getNotifyId() {
        return notifyId;
    }

    public void setNotifyId(String notifyId) {
        this.notifyId = notifyId;
    }
}
