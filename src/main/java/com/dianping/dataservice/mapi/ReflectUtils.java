package com.dianping.dataservice.mapi;

/**
 * Constants the MApi provider defaults to.
 */
public final class ReflectUtils {
    /** The Yoda verification page style of MApi requests: the default style. */
    public static final int BaseMapiYodaStyle = 0;

    private ReflectUtils() {
    }
}
