package com.dianping.nvnetwork.shark.monitor;

/**
 * The quality of the network by round-trip time, with the level listeners and natives take
 * (0 unknown, 1 good, 2 moderate, 3 bad).
 */
public enum NetworkQuality {
    UNKNOWN(0), GOOD(1), MODERATE(2), BAD(3);

    private final int level;

    NetworkQuality(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }
}
