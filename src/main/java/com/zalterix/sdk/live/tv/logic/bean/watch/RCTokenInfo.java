/*
 * Carries a user's identity, both tokens and the level between Android components as a Parcelable.
 * writeToParcel flattens the fields, and the Parcel constructor, reached through CREATOR, rebuilds
 * them in the same order. The no-argument constructor plus the setters builds one by hand.
 */
package com.zalterix.sdk.live.tv.logic.bean.watch;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 用户及聊天token信息
 */
public class RCTokenInfo implements Parcelable {
    private String userId;
    private String userName;
    private String avatar;
    /**直播接口token*/
    private String zhiboToken;
    /**聊天token*/
    private String token;
    /**用户等级*/
    private int level;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getZhiboToken() {
        return zhiboToken;
    }

    public void setZhiboToken(String zhiboToken) {
        this.zhiboToken = zhiboToken;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Five strings in declaration order, then level; the Parcel constructor reads the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userId);
        dest.writeString(this.userName);
        dest.writeString(this.avatar);
        dest.writeString(this.zhiboToken);
        dest.writeString(this.token);
        dest.writeInt(this.level);
    }

    public RCTokenInfo() {
    }

    /**
     * Reads must follow writeToParcel's order exactly: a Parcel carries no field names, so
     * swapping two reads would put one token in the other's field without any error.
     */
    protected RCTokenInfo(Parcel in) {
        this.userId = in.readString();
        this.userName = in.readString();
        this.avatar = in.readString();
        this.zhiboToken = in.readString();
        this.token = in.readString();
        this.level = in.readInt();
    }

    /**
     * Android needs this public static field named CREATOR to unparcel the class, for example from
     * an Intent extra.
     */
    public static final Parcelable.Creator<RCTokenInfo> CREATOR = new Parcelable.Creator<RCTokenInfo>() {
        @Override
        public RCTokenInfo createFromParcel(Parcel source) {
            return new RCTokenInfo(source);
        }

        @Override
        public RCTokenInfo[] newArray(int size) {
            // Only allocates the array; its slots stay null until they are filled.
            return new RCTokenInfo[size];
        }
    };
}
