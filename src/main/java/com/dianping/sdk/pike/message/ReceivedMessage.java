package com.dianping.sdk.pike.message;

/**
 * A message pushed to a client: its id (to ack) and payload.
 */
public final class ReceivedMessage {
    private final String messageId;
    private final byte[] payload;

    public ReceivedMessage(String messageId, byte[] payload) {
        this.messageId = messageId;
        this.payload = payload;
    }

    public final String getMessageId() {
        return messageId;
    }

    public final byte[] getPayload() {
        return payload;
    }
}
