/*
 * Bundles the result of joining a room: a queue status, the user's token info, the room details
 * and the queue position. It is a Parcelable whose three nested objects are written and read as
 * Parcelables themselves.
 */
package com.zalterix.sdk.live.tv.logic.bean.watch;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 加入房间信息
 */
public class LiveJoinInfo implements Parcelable {
    private int queueStatus;
    private RCTokenInfo user;
    private LiveRoomDetail room;
    private LiveJoinQueue queue;

    public int getQueueStatus() {
        return queueStatus;
    }

    public void setQueueStatus(int queueStatus) {
        this.queueStatus = queueStatus;
    }

    public LiveRoomDetail getRoom() {
        return room;
    }

    public void setRoom(LiveRoomDetail room) {
        this.room = room;
    }

    public RCTokenInfo getUser() {
        return user;
    }

    public void setUser(RCTokenInfo user) {
        this.user = user;
    }

    public LiveJoinQueue getQueue() {
        return queue;
    }

    public void setQueue(LiveJoinQueue queue) {
        this.queue = queue;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as queueStatus, queue, user, room, which differs from the field order; the
        // Parcel constructor reads this exact sequence, so any new field must go at the same
        // position in both.
        dest.writeInt(this.queueStatus);
        dest.writeParcelable(this.queue, flags);
        dest.writeParcelable(this.user, flags);
        dest.writeParcelable(this.room, flags);
    }

    public LiveJoinInfo() {
    }

    protected LiveJoinInfo(Parcel in) {
        this.queueStatus = in.readInt();
        // Each nested read passes that type's own class loader so its CREATOR can be found; a
        // field that was null when written comes back null.
        this.queue = in.readParcelable(LiveJoinQueue.class.getClassLoader());
        this.user = in.readParcelable(RCTokenInfo.class.getClassLoader());
        this.room = in.readParcelable(LiveRoomDetail.class.getClassLoader());
    }

    public static final Parcelable.Creator<LiveJoinInfo> CREATOR = new Parcelable.Creator<LiveJoinInfo>() {
        @Override
        public LiveJoinInfo createFromParcel(Parcel source) {
            return new LiveJoinInfo(source);
        }

        @Override
        public LiveJoinInfo[] newArray(int size) {
            return new LiveJoinInfo[size];
        }
    };
}
