package com.meituan.android.edfu.cardscanner.inspect.multiinspect;

/**
 * The on-device algorithms a card inspection can run, by id: the card (certificate) check and the
 * remark check.
 */
public enum LocalAlgorithm {
    CERT(1),
    REMARK(2);

    private final int value;

    LocalAlgorithm(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** The algorithm with this id; an unknown id throws IllegalArgumentException. */
    public static LocalAlgorithm parse(int value) {
        for (LocalAlgorithm algorithm : values()) {
            if (algorithm.value == value) {
                return algorithm;
            }
        }
        throw new IllegalArgumentException("unknown algorithm " + value);
    }
}
