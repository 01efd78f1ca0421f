/*
 * Holds the user profile that the profile endpoints return. The four editable text fields, avatar,
 * real name, nickname and self-introduction, have setters. Mobile and the three binding flags have
 * only getters.
 */
package com.zalterix.sdk.live.lib.business.bean;

/**
 * The user's profile as GET/PUT {api root}users/profile return it. A binding flag is 1 when bound.
 */
public class UserProfile {

    private String avatarUrl;
    private String realName;
    private String nickName;
    private String mobile;
    private String selfIntroduce;
    /**
     * The binding flags are ints, not booleans: 1 means bound, and a flag that is never set keeps
     * Java's default of 0.
     */
    private int wxUserIdBinded;
    private int mobileBinded;
    private int emailBinded;

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * Mobile has a getter but no setter, unlike the other text fields.
     */
    public String getMobile() {
        return mobile;
    }

    public String getSelfIntroduce() {
        return selfIntroduce;
    }

    public void setSelfIntroduce(String selfIntroduce) {
        this.selfIntroduce = selfIntroduce;
    }

    public int getWxUserIdBinded() {
        return wxUserIdBinded;
    }

    public int getMobileBinded() {
        return mobileBinded;
    }

    public int getEmailBinded() {
        return emailBinded;
    }
}
