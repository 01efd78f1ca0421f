/*
 * Groups a stream's publish addresses with two play address sets: play and jsPlay. All three are
 * nested Parcelables, written and read in the order publish, play, jsPlay.
 */
package com.zalterix.sdk.live.tv.logic.bean.watch;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 直播流地址
 */
public class LiveStreamInfo implements Parcelable {

    /**推流地址*/
    private LivePushInfo publish;
    /**观看地址*/
    private LivePlayInfo play;
    /**js观看地址*/
    private LivePlayInfo jsPlay;

    public LivePushInfo getPublish() {
        return publish;
    }

    public void setPublish(LivePushInfo publish) {
        this.publish = publish;
    }

    public LivePlayInfo getPlay() {
        return play;
    }

    public void setPlay(LivePlayInfo play) {
        this.play = play;
    }

    public LivePlayInfo getJsPlay() {
        return jsPlay;
    }

    public void setJsPlay(LivePlayInfo jsPlay) {
        this.jsPlay = jsPlay;
    }

    public LiveStreamInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // play and jsPlay share one type, so reading them out of order would swap them silently; a
        // null part is written as null and comes back null.
        dest.writeParcelable(this.publish, flags);
        dest.writeParcelable(this.play, flags);
        dest.writeParcelable(this.jsPlay, flags);
    }

    protected LiveStreamInfo(Parcel in) {
        // Each read passes the nested type's class loader so its CREATOR can be found.
        this.publish = in.readParcelable(LivePushInfo.class.getClassLoader());
        this.play = in.readParcelable(LivePlayInfo.class.getClassLoader());
        this.jsPlay = in.readParcelable(LivePlayInfo.class.getClassLoader());
    }

    public static final Creator<LiveStreamInfo> CREATOR = new Creator<LiveStreamInfo>() {
        @Override
        public LiveStreamInfo createFromParcel(Parcel source) {
            return new LiveStreamInfo(source);
        }

        @Override
        public LiveStreamInfo[] newArray(int size) {
            return new LiveStreamInfo[size];
        }
    };
}
