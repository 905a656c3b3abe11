package com.dianping.sdk.pike.message;

/**
 * Tells the server a received message was handled.
 */
public final class AckMessage {
    private final String messageId;

    public AckMessage(String messageId) {
        this.messageId = messageId;
    }

    public final String getMessageId() {
        return messageId;
    }
}
