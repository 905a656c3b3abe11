/*
 * Holds the tuning of a send queue with chained setters; a new instance starts at 5 messages in
 * flight, 100 waiting, a 10,000 ms default timeout and an ack count of 1, and the setters store
 * any value unchecked.
 */
package com.dianping.sdk.pike.message;

/**
 * Limits of a send queue: messages in flight, messages waiting, default timeout and ack count.
 */
public final class MessageConfig {
    private int sendQueueLimit = 5;
    private int cacheQueueLimit = 100;
    private long defaultTimeout = 10_000;
    /**
     * No setter changes this field, so every instance reports 1.
     */
    private int ackCount = 1;

    public final int getSendQueueLimit() {
        return sendQueueLimit;
    }

    public final int getCacheQueueLimit() {
        return cacheQueueLimit;
    }

    public final long getDefaultTimeout() {
        return defaultTimeout;
    }

    public final int getAckCount() {
        return ackCount;
    }

    public final MessageConfig setSendQueueLimit(int limit) {
        this.sendQueueLimit = limit;
        return this;
    }

    public final MessageConfig setCacheQueueLimit(int limit) {
        this.cacheQueueLimit = limit;
        return this;
    }

    public final MessageConfig setDefaultTimeout(long timeout) {
        this.defaultTimeout = timeout;
        return this;
    }
}
