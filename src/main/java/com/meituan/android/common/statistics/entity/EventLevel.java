package com.meituan.android.common.statistics.entity;

/**
 * How soon an event is uploaded: URGENT ones at once, the others with the next batch.
 */
public enum EventLevel {
    URGENT, HIGH, NORMAL
}
