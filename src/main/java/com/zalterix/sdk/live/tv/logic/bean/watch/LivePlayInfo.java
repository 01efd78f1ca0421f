/*
 * Holds the addresses a viewer can play a stream from: one RTMP, one HLS and one FLV URL, plus a
 * multi-bitrate set for each protocol. As a Parcelable, it writes the three strings first and then
 * the three nested sets. The Parcel constructor reads them back in that same sequence.
 */
package com.zalterix.sdk.live.tv.logic.bean.watch;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 观看地址
 */
public class LivePlayInfo implements Parcelable {
    /**rtmp看播地址*/
    private String rtmpUrl;
    /**hls看播地址*/
    private String hlsUrl;
    /**flv看播地址*/
    private String flvUrl;
    /**多码率hls地址信息*/
    private LivePullUrlInfo hlsUrls;
    /**多码率rtmp地址信息*/
    private LivePullUrlInfo rtmpUrls;
    /**多码率flv地址信息*/
    private LivePullUrlInfo flvUrls;

    public String getRtmpUrl() {
        return rtmpUrl;
    }

    public void setRtmpUrl(String rtmpUrl) {
        this.rtmpUrl = rtmpUrl;
    }

    public String getHlsUrl() {
        return hlsUrl;
    }

    public void setHlsUrl(String hlsUrl) {
        this.hlsUrl = hlsUrl;
    }

    public String getFlvUrl() {
        return flvUrl;
    }

    public void setFlvUrl(String flvUrl) {
        this.flvUrl = flvUrl;
    }

    public LivePullUrlInfo getHlsUrls() {
        return hlsUrls;
    }

    public void setHlsUrls(LivePullUrlInfo hlsUrls) {
        this.hlsUrls = hlsUrls;
    }

    public LivePullUrlInfo getRtmpUrls() {
        return rtmpUrls;
    }

    public void setRtmpUrls(LivePullUrlInfo rtmpUrls) {
        this.rtmpUrls = rtmpUrls;
    }

    public LivePullUrlInfo getFlvUrls() {
        return flvUrls;
    }

    public void setFlvUrls(LivePullUrlInfo flvUrls) {
        this.flvUrls = flvUrls;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The single URLs are written rtmp, hls, flv but the sets are written hls, rtmp, flv; the
        // constructor mirrors both orders, so a new field must be placed identically in both
        // methods.
        dest.writeString(this.rtmpUrl);
        dest.writeString(this.hlsUrl);
        dest.writeString(this.flvUrl);
        dest.writeParcelable(this.hlsUrls, flags);
        dest.writeParcelable(this.rtmpUrls, flags);
        dest.writeParcelable(this.flvUrls, flags);
    }

    /**
     * All fields stay null until set; a null nested set is written as null and read back as null.
     */
    public LivePlayInfo() {
    }

    protected LivePlayInfo(Parcel in) {
        this.rtmpUrl = in.readString();
        this.hlsUrl = in.readString();
        this.flvUrl = in.readString();
        // The three sets share one type, so reading them out of order raises no error and instead
        // swaps protocols, e.g. RTMP addresses would land in hlsUrls.
        this.hlsUrls = in.readParcelable(LivePullUrlInfo.class.getClassLoader());
        this.rtmpUrls = in.readParcelable(LivePullUrlInfo.class.getClassLoader());
        this.flvUrls = in.readParcelable(LivePullUrlInfo.class.getClassLoader());
    }

    public static final Parcelable.Creator<LivePlayInfo> CREATOR = new Parcelable.Creator<LivePlayInfo>() {
        @Override
        public LivePlayInfo createFromParcel(Parcel source) {
            return new LivePlayInfo(source);
        }

        @Override
        public LivePlayInfo[] newArray(int size) {
            return new LivePlayInfo[size];
        }
    };
}
