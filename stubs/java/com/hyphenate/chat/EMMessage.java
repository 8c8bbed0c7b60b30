// Stand-in for the Easemob (hyphenate) chat SDK: a text or image message held in memory.
package com.hyphenate.chat;

import java.io.File;

public class EMMessage {
    private final String from;
    private final String to;
    private final EMMessageBody body;
    private volatile long msgTime;

    private EMMessage(String from, String to, EMMessageBody body) {
        this.from = from;
        this.to = to;
        this.body = body;
        this.msgTime = System.currentTimeMillis();
    }

    /** A text message from the current user to {@code username}. */
    public static EMMessage createTxtSendMessage(String content, String username) {
        return new EMMessage(EMClient.getInstance().getCurrentUser(), username, new EMTextMessageBody(content));
    }

    /** An image message from the current user to {@code username}; the image is not sent anywhere. */
    public static EMMessage createImageSendMessage(String imagePath, boolean sendOriginalImage, String username) {
        return new EMMessage(EMClient.getInstance().getCurrentUser(), username, new EMImageMessageBody(new File(imagePath)));
    }

    static EMMessage createReceivedTxtMessage(String content, String from, String to) {
        return new EMMessage(from, to, new EMTextMessageBody(content));
    }

    public EMMessageBody getBody() {
        return body;
    }

    public long getMsgTime() {
        return msgTime;
    }

    void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    @Override
    public String toString() {
        return "msg{from:" + from + ", to:" + to + ", body:" + body + "}";
    }
}
