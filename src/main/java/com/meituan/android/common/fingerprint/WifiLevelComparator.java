/*
 * Provides one shared Comparator that orders ScanResult objects by their level field, for handing
 * to sort calls; arguments of any other type fail the casts with ClassCastException.
 */
package com.meituan.android.common.fingerprint;

import android.net.wifi.ScanResult;

import java.util.Comparator;

/**
 * Orders scan results by signal level, strongest first.
 */
final class WifiLevelComparator implements Comparator {
    private static final WifiLevelComparator instance = new WifiLevelComparator();

    public static Comparator getInstance() {
        return instance;
    }

    private WifiLevelComparator() {
    }

    @Override // java.util.Comparator
    public final int compare(Object first, Object second) {
        ScanResult scanResult = (ScanResult) first;
        // Subtracting first from second reverses natural order: for levels -40 and -70, -70 -
        // (-40) = -30, so the -40 result sorts ahead.
        return ((ScanResult) second).level - scanResult.level;
    }
}
