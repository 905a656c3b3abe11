package com.meituan.android.common.locate.util;

/**
 * Location helper that each neohybrid container context holds (ContainerContext.getLocationUtil).
 * No caller uses any member of it yet, so it holds none.
 */
public final class LocationUtil {
}
