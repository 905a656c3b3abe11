package com.squareup.picasso;

public final class MemoryPolicy {
    // 第 1 位未设置时返回 true
    public static boolean shouldReadFromMemoryCache(int memoryPolicy) {
        // Example: policy 3 sets both bits, so both checks return false.
        return (memoryPolicy & 1) == 0;
    }

    // 第 2 位未设置时返回 true
    public static boolean shouldWriteToMemoryCache(int memoryPolicy) {
        return (memoryPolicy & 2) == 0;
    }

    /**
     * Only 1 and 2 are accepted; any other value, including 0 or 3, throws NullPointerException.
     */
    public static int index(int memoryPolicy) {
        switch (memoryPolicy) {
            case 1:
                return 1;
            case 2:
                return 2;
            default:
                throw null;
        }
    }
}
