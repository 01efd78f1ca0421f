/*
 * Carries three stream URLs, one per quality level, as a Parcelable. writeToParcel and the Parcel
 * constructor go field by field in the same order, l0, l1, l2. CREATOR is what Android uses to
 * rebuild an instance from a Parcel.
 */
package com.zalterix.sdk.live.tv.logic.bean.watch;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 多码率拉流地址: l0, l1, l2 are the three quality levels; any may be null.
 */
public class LivePullUrlInfo implements Parcelable {
    private String l0;
    private String l1;
    private String l2;

    public String getL0() {
        return l0;
    }

    public void setL0(String l0) {
        this.l0 = l0;
    }

    public String getL1() {
        return l1;
    }

    public void setL1(String l1) {
        this.l1 = l1;
    }

    public String getL2() {
        return l2;
    }

    public void setL2(String l2) {
        this.l2 = l2;
    }

    @Override
    public int describeContents() {
        // No file descriptors are held, so no special content flags apply.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, so a missing level comes back as null after the round trip.
        dest.writeString(this.l0);
        dest.writeString(this.l1);
        dest.writeString(this.l2);
    }

    public LivePullUrlInfo() {
    }

    /**
     * The reads must match writeToParcel's order. A field added to one must be added to the other
     * at the same position.
     */
    protected LivePullUrlInfo(Parcel in) {
        this.l0 = in.readString();
        this.l1 = in.readString();
        this.l2 = in.readString();
    }

    public static final Parcelable.Creator<LivePullUrlInfo> CREATOR = new Parcelable.Creator<LivePullUrlInfo>() {
        @Override
        public LivePullUrlInfo createFromParcel(Parcel source) {
            return new LivePullUrlInfo(source);
        }

        @Override
        public LivePullUrlInfo[] newArray(int size) {
            return new LivePullUrlInfo[size];
        }
    };
}
