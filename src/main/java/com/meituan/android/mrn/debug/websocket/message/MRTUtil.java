/*
 * Records JS-to-native call start and end times per module and method in the MRTParameter maps and
 * turns them into an average call duration. Writers lock the map they change, so the get, add and
 * put on a key's list form one step. getMethodCallAveTime pairs start and end times in arrival
 * order, removes the pairs it used and prunes keys whose lists are empty.
 */
package com.meituan.android.mrn.debug.websocket.message;

import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public final class MRTUtil {

    private MRTUtil() {
    }

    public static void appendCallStartTime(int moduleId, int methodId, long callTime) {
        // Records with a negative id or time are ignored; end times get no such check.
        if (moduleId < 0
                || methodId < 0
                || callTime < 0
        ) {
            return;
        }

        // Module 3, method 7 gives the key "3,7", which the start and end maps share so the two
        // can be paired.
        final String moduleMethodId = moduleId + "," + methodId;

        final MRTParameter param = MRTParameter.getInstance();
        ConcurrentHashMap<String, Vector<Long>> startMap = param.getMethodCallStartMap();
        // The lock makes the read, append and put on a list one step relative to other writers
        // that lock the same map.
        synchronized (startMap) {
            Vector<Long> startTimes = startMap.get(moduleMethodId);
            if (startTimes == null) {
                startTimes = new Vector<>();
            }
            startTimes.add(callTime);
            startMap.put(moduleMethodId, startTimes);
        }
    }

    public static void appendCallEndTime(int moduleId, int methodId, long callTime) {
        final String moduleMethodId = moduleId + "," + methodId;
        final MRTParameter param = MRTParameter.getInstance();
        ConcurrentHashMap<String, Vector<Long>> endMap = param.getMethodCallEndMap();
        synchronized (endMap) {
            Vector<Long> endTimes = endMap.get(moduleMethodId);
            if (endTimes == null) {
                endTimes = new Vector<>();
            }
            endTimes.add(callTime);
            endMap.put(moduleMethodId, endTimes);
        }
    }

    public static long getMethodCallAveTime() {
        ConcurrentHashMap<String, Vector<Long>> startMap = MRTParameter.getInstance().getMethodCallStartMap();
        ConcurrentHashMap<String, Vector<Long>> endMap = MRTParameter.getInstance().getMethodCallEndMap();
        // With either map empty no pair can be formed, so 0 is returned.
        if (isEmpty(startMap) || isEmpty(endMap)) {
            return 0;
        }
        long methodCallTotalTime = 0;
        int methodCallCount = 0;
        for (Map.Entry<String, Vector<Long>> entry : startMap.entrySet()) {
            if (entry == null || TextUtils.isEmpty(entry.getKey()) || isEmpty(entry.getValue()) || isEmpty(endMap.get(entry.getKey()))) {
                continue;
            }
            String key = entry.getKey();
            Vector<Long> value = entry.getValue();
            Vector<Long> valueEnd = endMap.get(key);
            // Only as many pairs as the shorter list allows are taken, and extra starts or ends
            // wait for later calls. For start [100, 200] and end [150] there is one pair, 150 -
            // 100 = 50, and start keeps [200].
            int minSize = Math.min(valueEnd.size(), value.size());
            for (int index = 0; index < minSize; index++) {
                // Both lists are consumed from the front, so the oldest start is matched with the
                // oldest end.
                long start = value.remove(0);
                long end = valueEnd.remove(0);
                // A pair whose end is before its start is removed but counted neither in the total
                // nor in the count.
                if (end >= start) {
                    methodCallTotalTime += end - start;
                    methodCallCount += 1;
                }
            }
        }
        removeMapEmptyValue(startMap);
        removeMapEmptyValue(endMap);
        if (methodCallCount == 0) {
            return 0;
        }

        // The average is integer and truncated: durations 50 and 75 give 125 / 2 = 62.
        return methodCallTotalTime / methodCallCount;
    }

    private static boolean isEmpty(Map map) {
        return map == null || map.isEmpty();
    }

    public static boolean isEmpty(Collection collection) {
        return collection == null || collection.isEmpty();
    }

    public static Map<String, Vector<Long>> removeMapEmptyValue(Map<String, Vector<Long>> map) {
        synchronized (map) {
            Iterator<String> it = map.keySet().iterator();
            // Keys are collected first and removed after the scan, so the map is not changed while
            // its key set is being iterated.
            ArrayList<String> needRemoveKeys = new ArrayList<>();
            while (it.hasNext()) {
                String key = it.next();
                if (map.get(key) == null || map.get(key).isEmpty()) {
                    needRemoveKeys.add(key);
                }
            }
            for (String removeKey : needRemoveKeys) {
                map.remove(removeKey);
            }
        }
        return map;
    }

}
