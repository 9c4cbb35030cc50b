/*
 * Immutable value object handed to the app for each received voice message; every field is set
 * once, in the constructors.
 */
package com.zenviro.arcvoice;

/**
 * A received voice message: the local file it was downloaded to, the sender's user id, the group
 * for group messages (null otherwise) and its length in seconds.
 */
public class ArcAudioMessage {

    private final String filePath;
    private final String senderId;
    private final String groupId;
    private final int length;

    /**
     * For one-to-one messages, which leave the group id null.
     */
    public ArcAudioMessage(String filePath, String senderId, int length) {
        this(filePath, senderId, null, length);
    }

    public ArcAudioMessage(String filePath, String senderId, String groupId, int length) {
        this.filePath = filePath;
        this.senderId = senderId;
        this.groupId = groupId;
        this.length = length;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getSenderId() {
        return senderId;
    }

    public int getLength() {
        return length;
    }
}
