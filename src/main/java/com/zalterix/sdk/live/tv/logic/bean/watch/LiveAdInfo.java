/*
 * Holds one ad's image, link, enabled flag and location, and can be passed between Android
 * components as a Parcelable. createAdInfo copies the four values from an update object.
 * writeToParcel and the private constructor move them through a Parcel by position.
 */
package com.zalterix.sdk.live.tv.logic.bean.watch;

import android.os.Parcel;
import android.os.Parcelable;

public class LiveAdInfo implements Parcelable {
    /**广告图片*/
    private String adImgUrl;
    /**广告跳转链接*/
    private String adLink;
    /**是否启用广告0，关闭，1：开启*/
    private int enableAd;
    /**广告位置0：直播间，1：点播间*/
    private int adLocation;

    public LiveAdInfo() {
    }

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

    /**
     * Returns null for a null input, otherwise a new object with all four values copied. Example:
     * an update with enableAd 1 and adLocation 0 gives an enabled ad for the live room.
     */
    public static LiveAdInfo createAdInfo(LiveAdUpdateInfo liveAdUpdateInfo){
        LiveAdInfo liveAdInfo = liveAdUpdateInfo==null?null:new LiveAdInfo();
        if(liveAdInfo!=null) {
            liveAdInfo.setAdImgUrl(liveAdUpdateInfo.getAdImgUrl());
            liveAdInfo.setAdLink(liveAdUpdateInfo.getAdLink());
            liveAdInfo.setAdLocation(liveAdUpdateInfo.getAdLocation());
            liveAdInfo.setEnableAd(liveAdUpdateInfo.getEnableAd());
        }
        return liveAdInfo;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is adImgUrl, adLink, enableAd, adLocation; the private constructor reads in the
        // same order, so both must change together.
        dest.writeString(this.adImgUrl);
        dest.writeString(this.adLink);
        dest.writeInt(this.enableAd);
        dest.writeInt(this.adLocation);
    }

    /**
     * Private, so instances are rebuilt from a Parcel only through CREATOR.
     */
    private LiveAdInfo(Parcel in) {
        this.adImgUrl = in.readString();
        this.adLink = in.readString();
        this.enableAd = in.readInt();
        this.adLocation = in.readInt();
    }

    /**
     * Android looks up this field by the name CREATOR when it unmarshals the class.
     */
    public static final Creator<LiveAdInfo> CREATOR = new Creator<LiveAdInfo>() {
        @Override
        public LiveAdInfo createFromParcel(Parcel source) {
            return new LiveAdInfo(source);
        }

        @Override
        public LiveAdInfo[] newArray(int size) {
            return new LiveAdInfo[size];
        }
    };
}
