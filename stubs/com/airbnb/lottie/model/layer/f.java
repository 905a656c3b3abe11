package com.airbnb.lottie.model.layer;

/**
 * Stand-in for a renamed helper class (not part of the served Lottie library): c() names a live
 * type for report tags.
 */
public final class f {

    private f() {
    }

    public static String c(int liveType) {
        return "live_type_" + liveType;
    }
}
