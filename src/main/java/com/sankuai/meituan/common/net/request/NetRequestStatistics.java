package com.sankuai.meituan.common.net.request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Records the requests of the network stack (tag, start, end, bytes) and when the controller first
 * left control, so traffic reports can say how busy the network was in an interval.
 */
public final class NetRequestStatistics {

    private static final int MAX_RECORDS = 500;
    private static final List<long[]> TIMES = new ArrayList<>();
    private static final List<String> TAGS = new ArrayList<>();
    private static volatile long firstQuitControlTime;

    private NetRequestStatistics() {
    }

    public static void recordRequest(String tag, long start, long end, long bytes) {
        synchronized (TIMES) {
            if (TIMES.size() >= MAX_RECORDS) {
                TIMES.remove(0);
                TAGS.remove(0);
            }
            TIMES.add(new long[]{start, end, bytes});
            TAGS.add(tag);
        }
    }

    public static void recordQuitControl(long time) {
        if (firstQuitControlTime == 0) {
            firstQuitControlTime = time;
        }
    }

    /**
     * How many recorded requests overlapped [begin, end], in all and of the given tag.
     */
    public static Map<String, Object> getConcurrentInfo(String tag, long begin, long end) {
        int all = 0;
        int sameTag = 0;
        synchronized (TIMES) {
            for (int i = 0; i < TIMES.size(); i++) {
                long[] time = TIMES.get(i);
                if (time[0] <= end && time[1] >= begin) {
                    all++;
                    if (tag != null && tag.equals(TAGS.get(i))) {
                        sameTag++;
                    }
                }
            }
        }
        Map<String, Object> info = new HashMap<>();
        info.put("all", all);
        info.put("tag", sameTag);
        return info;
    }

    /**
     * The requests and bytes recorded within [begin, end], or an empty map when there were none.
     */
    public static Map<String, Object> getFfpTraffic(long begin, long end) {
        int count = 0;
        long bytes = 0;
        synchronized (TIMES) {
            for (long[] time : TIMES) {
                if (time[0] >= begin && time[1] <= end) {
                    count++;
                    bytes += time[2];
                }
            }
        }
        Map<String, Object> traffic = new HashMap<>();
        if (count > 0) {
            traffic.put("count", count);
            traffic.put("bytes", bytes);
        }
        return traffic;
    }

    public static long getFirstQuitControlTime() {
        return firstQuitControlTime;
    }
}
