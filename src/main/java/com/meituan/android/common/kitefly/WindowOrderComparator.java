/*
 * Orders (start, end) window pairs by start second only. Ties compare equal, and Collections.sort
 * is stable, so tied windows keep their configured order.
 */
package com.meituan.android.common.kitefly;

import android.util.Pair;

import java.util.Comparator;

/**
 * 按时间段起点升序排列
 */
public final class WindowOrderComparator implements Comparator {
    public static final WindowOrderComparator INSTANCE = new WindowOrderComparator();

    private WindowOrderComparator() {
    }

    @Override
    public final int compare(Object first, Object second) {
        Pair<Integer, Integer> pair1 = (Pair<Integer, Integer>) first;
        Pair<Integer, Integer> pair2 = (Pair<Integer, Integer>) second;
        return Integer.compare(pair1.first, pair2.first);
    }
}
