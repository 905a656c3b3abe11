/*
 * Stand-in: a small helper of the OPPO push SDK's renamed package that the pay code calls as a
 * null-coalesce (n(value, fallback)). No registry serves this renamed class.
 */
package com.heytap.mcssdk.f;

public final class c_2 {

    private c_2() {
    }

    /** The value, or the fallback when the value is null. */
    public static <T> T n(T value, T fallback) {
        return value != null ? value : fallback;
    }
}
