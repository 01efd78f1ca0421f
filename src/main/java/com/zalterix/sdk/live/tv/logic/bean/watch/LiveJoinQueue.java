/*
 * Holds a queue number and a wait time for a room join, and moves them through a Parcel as two
 * longs.
 */
package com.zalterix.sdk.live.tv.logic.bean.watch;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 加入房间排队信息
 */
public class LiveJoinQueue implements Parcelable {

    /**队列号*/
    private long queueNo;
    /**等待时间*/
    private long waitTime;

    public long getQueueNo() {
        return queueNo;
    }

    public void setQueueNo(long queueNo) {
        this.queueNo = queueNo;
    }

    public long getWaitTime() {
        return waitTime;
    }

    public void setWaitTime(long waitTime) {
        this.waitTime = waitTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // queueNo first, then waitTime; both are longs, so swapping the order on one side would
        // silently swap the values.
        dest.writeLong(this.queueNo);
        dest.writeLong(this.waitTime);
    }

    /**
     * Both values start at 0 until set.
     */
    public LiveJoinQueue() {
    }

    protected LiveJoinQueue(Parcel in) {
        this.queueNo = in.readLong();
        this.waitTime = in.readLong();
    }

    public static final Parcelable.Creator<LiveJoinQueue> CREATOR = new Parcelable.Creator<LiveJoinQueue>() {
        @Override
        public LiveJoinQueue createFromParcel(Parcel source) {
            return new LiveJoinQueue(source);
        }

        @Override
        public LiveJoinQueue[] newArray(int size) {
            return new LiveJoinQueue[size];
        }
    };
}
