package com.dianping.nvnetwork.shark.monitor;

/**
 * The network quality level that the monitor hands to listeners (0 unknown, 1 good, 2 moderate,
 * 3 bad).
 */
public enum NetQuality {
    UNKNOWN(0), GOOD(1), MODERATE(2), BAD(3);

    private final int level;

    NetQuality(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

    static NetQuality of(NetworkQuality quality) {
        switch (quality) {
            case GOOD:
                return GOOD;
            case MODERATE:
                return MODERATE;
            case BAD:
                return BAD;
            default:
                return UNKNOWN;
        }
    }
}
