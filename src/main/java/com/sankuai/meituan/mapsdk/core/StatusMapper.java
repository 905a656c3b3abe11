/*
 * Translates small integer codes into fixed string labels: one table for codes 1 to 4 and two
 * identical tables for codes 1 to 5. getBoxModeName and getPresenceStatus throw a
 * NullPointerException for any other code. getPresenceStatusOrNull instead returns the four-letter
 * string "null", not a null reference.
 */
package com.sankuai.meituan.mapsdk.core;

public final class StatusMapper {
    public static String getBoxModeName(int i) {
        if (i == 1) {
            return "NONE";
        }
        if (i == 2) {
            return "BOX_NONE";
        }
        if (i == 3) {
            return "BOX_ONLY";
        }
        if (i == 4) {
            return "AUTO";
        }
        // throw null raises NullPointerException, so codes such as 0 or 5 end here.
        throw null;
    }

    public static String getPresenceStatus(int i) {
        if (i == 1) {
            return "chat";
        }
        if (i == 2) {
            return "available";
        }
        if (i == 3) {
            return "away";
        }
        if (i == 4) {
            return "xa";
        }
        if (i == 5) {
            return "dnd";
        }
        throw null;
    }

    public static String getPresenceStatusOrNull(int i) {
        if (i == 1) {
            return "chat";
        }
        if (i == 2) {
            return "available";
        }
        if (i == 3) {
            return "away";
        }
        if (i == 4) {
            return "xa";
        }
        if (i == 5) {
            return "dnd";
        }
        return "null";
    }

    public static int[] createDefaultArray() {
        return androidx.constraintlayout.core.g.d(2);
    }
}
