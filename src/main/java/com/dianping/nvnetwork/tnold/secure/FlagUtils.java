package com.dianping.nvnetwork.tnold.secure;

/**
 * Bit flags in an int.
 */
public final class FlagUtils {

    private FlagUtils() {
    }

    /** Whether every bit of flag is set in value (false for flag 0). */
    public static boolean hasFlag(int value, int flag) {
        return flag != 0 && (value & flag) == flag;
    }

    public static int addFlag(int value, int flag) {
        return value | flag;
    }

    public static int removeFlag(int value, int flag) {
        return value & ~flag;
    }
}
