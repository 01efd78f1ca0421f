/*
 * Describes where a stream is published: a region, a pull URL, a push URL and a push stream code.
 * All four are strings carried through a Parcel by position.
 */
package com.zalterix.sdk.live.tv.logic.bean.watch;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 推送直播流地址
 */
public class LivePushInfo implements Parcelable {

    /**对应的区域*/
    private String region;
    /**拉流的地址*/
    private String pullUrl;
    /**推流地址*/
    private String pushUrl;
    /**推流码*/
    private String pushStream;

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getPullUrl() {
        return pullUrl;
    }

    public void setPullUrl(String pullUrl) {
        this.pullUrl = pullUrl;
    }

    public String getPushUrl() {
        return pushUrl;
    }

    public void setPushUrl(String pushUrl) {
        this.pushUrl = pushUrl;
    }

    public String getPushStream() {
        return pushStream;
    }

    public void setPushStream(String pushStream) {
        this.pushStream = pushStream;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is region, pullUrl, pushUrl, pushStream, and the Parcel constructor reads the same
        // sequence. Because all four are strings, a mismatch would swap values without any error.
        dest.writeString(this.region);
        dest.writeString(this.pullUrl);
        dest.writeString(this.pushUrl);
        dest.writeString(this.pushStream);
    }

    public LivePushInfo() {
    }

    protected LivePushInfo(Parcel in) {
        this.region = in.readString();
        this.pullUrl = in.readString();
        this.pushUrl = in.readString();
        this.pushStream = in.readString();
    }

    /**
     * Lets LiveStreamInfo restore its publish field through readParcelable.
     */
    public static final Parcelable.Creator<LivePushInfo> CREATOR = new Parcelable.Creator<LivePushInfo>() {
        @Override
        public LivePushInfo createFromParcel(Parcel source) {
            return new LivePushInfo(source);
        }

        @Override
        public LivePushInfo[] newArray(int size) {
            return new LivePushInfo[size];
        }
    };
}
