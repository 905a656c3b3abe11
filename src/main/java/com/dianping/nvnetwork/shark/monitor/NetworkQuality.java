package com.dianping.nvnetwork.shark.monitor;

/**
 * The quality of the network by round-trip time.
 */
public enum NetworkQuality {
    UNKNOWN, GOOD, MODERATE, BAD
}
