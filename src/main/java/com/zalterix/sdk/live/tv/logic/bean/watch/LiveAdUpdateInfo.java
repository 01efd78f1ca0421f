/*
 * Plain holder for one ad update, with getters and setters only. Nothing checks the values, so
 * enableAd and adLocation keep any int they are given, not just the documented 0 and 1.
 */
package com.zalterix.sdk.live.tv.logic.bean.watch;

/**
 * 广告更新消息; LiveAdInfo.createAdInfo copies the four fields.
 */
public class LiveAdUpdateInfo {
    /**广告图片*/
    private String adImgUrl;
    /**广告跳转链接*/
    private String adLink;
    /**是否启用广告0，关闭，1：开启*/
    private int enableAd;
    /**广告位置0：直播间，1：点播间*/
    private int adLocation;

    /**
     * Null until set; this class supplies no default.
     */
    public String getAdImgUrl() {
        return adImgUrl;
    }

    public void setAdImgUrl(String adImgUrl) {
        this.adImgUrl = adImgUrl;
    }

    public String getAdLink() {
        return adLink;
    }

    public void setAdLink(String adLink) {
        this.adLink = adLink;
    }

    public int getEnableAd() {
        return enableAd;
    }

    public void setEnableAd(int enableAd) {
        this.enableAd = enableAd;
    }

    public int getAdLocation() {
        return adLocation;
    }

    public void setAdLocation(int adLocation) {
        this.adLocation = adLocation;
    }
}
