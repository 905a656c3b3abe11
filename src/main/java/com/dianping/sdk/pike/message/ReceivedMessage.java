package com.dianping.sdk.pike.message;

/**
 * A message pushed to a client: its id (to ack) and payload.
 */
public final class ReceivedMessage {
    private final String bizId;
    private final String messageId;
    private final byte[] payload;

    public ReceivedMessage(String messageId, byte[] payload) {
        this(null, messageId, payload);
    }

    public ReceivedMessage(String bizId, String messageId, byte[] payload) {
        this.bizId = bizId;
        this.messageId = messageId;
        this.payload = payload;
    }

    /** The business the message was pushed to; null until a client hands it on. */
    public final String getBizId() {
        return bizId;
    }

    public final String getMessageId() {
        return messageId;
    }

    public final byte[] getPayload() {
        return payload;
    }
}
