package com.meituan.android.edfu.cardscanner.inspect;

/**
 * Extra values the detector fills in beside its result (five slots, -1 until set).
 */
public final class ExtraInfo {
    public float[] fData = {-1f, -1f, -1f, -1f, -1f};
}
