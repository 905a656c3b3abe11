package com.meituan.android.sakbus.utils;

import java.util.UUID;

/**
 * Ids of bus service instances.
 */
public final class IdGenerator {

    private IdGenerator() {
    }

    public static String generate() {
        return UUID.randomUUID().toString();
    }
}
