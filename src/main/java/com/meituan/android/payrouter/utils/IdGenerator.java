package com.meituan.android.payrouter.utils;

import java.util.UUID;

/**
 * New ids for routes and stashed objects.
 */
public final class IdGenerator {

    private IdGenerator() {
    }

    public static String newId() {
        return UUID.randomUUID().toString();
    }

    public static String generateId() {
        return newId();
    }
}
