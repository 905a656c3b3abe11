package com.meituan.android.common.weaver.impl.natives;

/**
 * One time window of the stability check: (startTime, endTime] in uptime ms and the layout-shift
 * impact summed in it.
 */
final class TimeSlot {
    long startTime;
    long endTime;
    double impact;
}
