/*
 * Carries one live room's details as a Parcelable. All fields are plain values set through
 * setters, except the stream detail, which is written as a nested Parcelable. Nothing checks the
 * codes, so streamStatus, landscape and type hold whatever the setter received.
 */
package com.zalterix.sdk.live.tv.logic.bean.watch;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 直播间详情
 */
public class LiveRoomDetail implements Parcelable {
    private String sessionId;
    /**聊天室id*/
    private String chatroomId;
    /**参会者id*/
    private String attendeeId;
    /**基础观看人数*/
    private int basePlayCount;
    /**流状态, RoomStatus codes (2 living)*/
    private int streamStatus;
    private String hostId;
    /**1横屏, 0竖屏*/
    private int landscape;
    /**RoomType code*/
    private int type;
    /**直播流地址*/
    private LiveStreamInfo avatarStreamDetail;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getChatroomId() {
        return chatroomId;
    }

    public void setChatroomId(String chatroomId) {
        this.chatroomId = chatroomId;
    }

    public String getAttendeeId() {
        return attendeeId;
    }

    public void setAttendeeId(String attendeeId) {
        this.attendeeId = attendeeId;
    }

    public int getBasePlayCount() {
        return basePlayCount;
    }

    public void setBasePlayCount(int basePlayCount) {
        this.basePlayCount = basePlayCount;
    }

    public int getStreamStatus() {
        return streamStatus;
    }

    public void setStreamStatus(int streamStatus) {
        this.streamStatus = streamStatus;
    }

    public String getHostId() {
        return hostId;
    }

    public void setHostId(String hostId) {
        this.hostId = hostId;
    }

    public int getLandscape() {
        return landscape;
    }

    public void setLandscape(int landscape) {
        this.landscape = landscape;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public LiveStreamInfo getAvatarStreamDetail() {
        return avatarStreamDetail;
    }

    public void setAvatarStreamDetail(LiveStreamInfo avatarStreamDetail) {
        this.avatarStreamDetail = avatarStreamDetail;
    }

    @Override
    public int describeContents() {
        // No file descriptors are held, so 0.
        return 0;
    }

    /**
     * Strings, then ints, then the stream detail; the Parcel constructor reads the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.sessionId);
        dest.writeString(this.chatroomId);
        dest.writeString(this.attendeeId);
        // hostId is declared after the ints but written as the fourth string, and the constructor
        // reads it fourth as well.
        dest.writeString(this.hostId);
        dest.writeInt(this.basePlayCount);
        dest.writeInt(this.streamStatus);
        dest.writeInt(this.landscape);
        dest.writeInt(this.type);
        // writeParcelable records the object's class ahead of its data so readParcelable can find
        // its CREATOR. A null detail is written as null and read back as null.
        dest.writeParcelable(this.avatarStreamDetail, flags);
    }

    public LiveRoomDetail() {
    }

    protected LiveRoomDetail(Parcel in) {
        this.sessionId = in.readString();
        this.chatroomId = in.readString();
        this.attendeeId = in.readString();
        this.hostId = in.readString();
        // The ints must be read in the order written. Since all four are ints, swapping two would
        // silently exchange their values without any error.
        this.basePlayCount = in.readInt();
        this.streamStatus = in.readInt();
        this.landscape = in.readInt();
        this.type = in.readInt();
        // LiveStreamInfo's class loader lets readParcelable load the nested type named in the
        // parcel.
        this.avatarStreamDetail = in.readParcelable(LiveStreamInfo.class.getClassLoader());
    }

    public static final Parcelable.Creator<LiveRoomDetail> CREATOR = new Parcelable.Creator<LiveRoomDetail>() {
        @Override
        public LiveRoomDetail createFromParcel(Parcel source) {
            return new LiveRoomDetail(source);
        }

        @Override
        public LiveRoomDetail[] newArray(int size) {
            return new LiveRoomDetail[size];
        }
    };
}
