// Stand-in for the io.rong chat client's Message (no registry serves the client): one chat room
// message (targetId is the room) with its content and times.
package io.rong.imlib.model;

public class Message {

    private String targetId;
    private MessageContent content;
    private long sentTime;
    private long receivedTime;

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public MessageContent getContent() {
        return content;
    }

    public void setContent(MessageContent content) {
        this.content = content;
    }

    public long getSentTime() {
        return sentTime;
    }

    public void setSentTime(long sentTime) {
        this.sentTime = sentTime;
    }

    public long getReceivedTime() {
        return receivedTime;
    }

    public void setReceivedTime(long receivedTime) {
        this.receivedTime = receivedTime;
    }
}
