package com.dianping.sdk.pike;

/**
 * The end of a Pike send (same contract as PikeCallback).
 */
public interface ResultCallback extends PikeCallback {
}
