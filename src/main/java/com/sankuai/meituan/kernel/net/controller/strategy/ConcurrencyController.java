/*
 * Holds a process-wide concurrency state made of flags 8 and 32. On each flag change it picks a
 * per-queue-type count map from the tunnel concurrency settings and hands it to
 * updateConcurrentCount, which keeps the entries whose queue type is tagged with the change's
 * type, logs them and refreshes CronetConcurrency. With only flag 8 on it uses baseCounts, with
 * only flag 32 it uses configCounts, with both it uses the per-key minimum of the two, and with
 * neither it uses initCounts. The flag methods lock on the singleton, so the state and the chosen
 * map stay consistent. Static helpers set or reset the logger's reporting intervals and rate
 * network quality from RTT.
 */
package com.sankuai.meituan.kernel.net.controller.strategy;

import com.dianping.nvnetwork.shark.monitor.NetworkQuality;
import com.dianping.nvnetwork.shark.monitor.NetworkQualityMonitor;
import com.dianping.nvnetwork.tnold.secure.FlagUtils;
import com.meituan.android.common.babel.BabelLogger;
import com.sankuai.meituan.common.net.cronet.CronetConcurrency;
import com.sankuai.meituan.kernel.net.tunnel.TunnelConfig;
import com.sankuai.meituan.kernel.net.utils.NetLogger;

import java.util.HashMap;
import java.util.Map;

public final class ConcurrencyController {

    private static volatile ConcurrencyController instance;

    /**
     * Bit set of active controls; only flags 8 and 32 are ever added or removed, and always while
     * holding the instance lock.
     */
    private int state = 0;

    /**
     * Applies initCounts. A missing settings object or map becomes an empty map, which
     * updateConcurrentCount ignores without logging or refreshing.
     */
    private void applyCounts(int type) {
        Map<String, Integer> counts;

        if (TunnelConfig.getConcurrencySettings() != null) {
            counts = TunnelConfig.getConcurrencySettings().initCounts;
        } else {
            counts = null;
        }

        if (counts == null) {
            counts = new HashMap<>();
        }

        updateConcurrentCount(type, counts);
    }

    /**
     * 开始控制
     */
    public static void startControl(int tunnelStatus, boolean statusChanged) {
        if (!TunnelConfig.isTunnelStatusControlEnabled()) {
            return;
        }
        // Intervals are looked up for the given tunnel status, and a value of zero or less leaves
        // the current interval untouched. For example, an nrt of 0 with an rt of 5000 changes only
        // the real-time interval; statusChanged appears only in the debug log.
        long nrtInterval = TunnelConfig.getBabelNrtInterval(tunnelStatus);
        if (nrtInterval > 0) {
            BabelLogger.setNrtInterval(nrtInterval);
        }
        long rtInterval = TunnelConfig.getBabelRtInterval(tunnelStatus);
        if (rtInterval > 0) {
            BabelLogger.setRtInterval(rtInterval);
        }
        NetLogger.logDebug("babel_control:startControl" + "," + "持续管控" + "：" + statusChanged + "," + "nrtInterval" + ":" + nrtInterval + "," + "rtInterval" + ":" + rtInterval);
    }

    /**
     * 结束控制
     */
    public static void stopControl() {
        if (!TunnelConfig.isTunnelStatusControlEnabled()) {
            return;
        }
        // Guarded by the same switch as startControl; both intervals are reset together.
        BabelLogger.resetNrtInterval();
        BabelLogger.resetRtInterval();
        NetLogger.logInfo("babel_control:stopControl");
    }

    /**
     * 按队列类型标志筛选出相应的并发数并更新
     */
    private void updateConcurrentCount(int type, final Map<String, Integer> queueTypeCountMap) {

        // Empty input means there is nothing to apply, so neither the log nor the
        // CronetConcurrency refresh happens.
        if (queueTypeCountMap.isEmpty()) {
            return;
        }

        Map<String, Integer> result = new HashMap<>();
        for (String queueType : queueTypeCountMap.keySet()) {
            // realType stays 0 when the settings, queueTypeFlags or this queue type's entry is
            // missing.
            int realType = 0;
            final Map<String, Integer> queueTypeFlagsMap;
            final TunnelConfig.TunnelSettings appSettings = TunnelConfig.getConcurrencySettings();
            if (appSettings != null && (queueTypeFlagsMap = appSettings.queueTypeFlags) != null && !queueTypeFlagsMap.isEmpty()) {
                Integer queueTypeFlag = queueTypeFlagsMap.get(queueType);
                if (queueTypeFlag != null) {
                    realType = queueTypeFlag;
                }
            }
            // Only queue types whose flag value carries the requested type are kept, and null
            // counts are skipped.
            if (FlagUtils.hasFlag(realType, type)) {
                Integer count = queueTypeCountMap.get(queueType);
                if (count != null) {
                    result.put(queueType, count);
                }
            }
        }

        NetLogger.logInfo("short_link" + ":" + "updateConcurrentCount" + ":" + type + "," + "queueTypeCountMap" + ":" + result);
        CronetConcurrency.refresh();
    }

    /**
     * Never returns null: missing settings or a missing configCounts yields a new empty map, so
     * callers can iterate without checks.
     */
    private Map<String, Integer> getConfigCounts() {
        Map<String, Integer> counts;

        if (TunnelConfig.getConcurrencySettings() != null) {
            counts = TunnelConfig.getConcurrencySettings().configCounts;
        } else {
            counts = null;
        }

        if (counts == null) {
            counts = new HashMap<>();
        }

        return counts;
    }

    /**
     * Same null handling as getConfigCounts, applied to baseCounts.
     */
    private Map<String, Integer> getBaseCounts() {
        Map<String, Integer> counts;

        if (TunnelConfig.getConcurrencySettings() != null) {
            counts = TunnelConfig.getConcurrencySettings().baseCounts;
        } else {
            counts = null;
        }

        if (counts == null) {
            counts = new HashMap<>();
        }

        return counts;
    }

    /**
     * 获取当前网络质量
     */
    public static NetworkQuality getConnectionStatus() {
        NetworkQuality status = NetworkQuality.UNKNOWN;
        // UNKNOWN is returned whenever concurrency control is off or the settings are absent.
        if (!TunnelConfig.isConcurrencyControlEnabled()) {
            return status;
        }

        TunnelConfig.TunnelSettings appSettings = TunnelConfig.getConcurrencySettings();
        if (appSettings == null) {
            return status;
        }

        // judgeMode 2 rates by TCP RTT only, mode 1 uses the monitor's own quality, and mode 3
        // reports BAD when either source says BAD. Every other case, including mode 3 with no BAD,
        // returns UNKNOWN.
        int judgeMode = appSettings.judgeMode;
        if (judgeMode == 2) {
            return getRttStatus();
        }

        if (judgeMode == 1) {
            return NetworkQualityMonitor.getInstance().getNetworkQuality();
        }

        if (judgeMode == 3) {
            NetworkQuality netStatus = NetworkQualityMonitor.getInstance().getNetworkQuality();
            NetworkQuality rttStatus = getRttStatus();
            if (netStatus == NetworkQuality.BAD || rttStatus == NetworkQuality.BAD) {
                return NetworkQuality.BAD;
            }
        }

        return status;
    }

    private static NetworkQuality getRttStatus() {
        NetworkQuality status = NetworkQuality.UNKNOWN;
        if (!TunnelConfig.isConcurrencyControlEnabled()) {
            return status;
        }

        TunnelConfig.TunnelSettings appSettings = TunnelConfig.getConcurrencySettings();
        if (appSettings == null) {
            return status;
        }

        // The monitor's RTT is truncated to whole units, so 99.7 becomes 99. A value of zero or
        // less means no sample and yields UNKNOWN.
        long rtt = (long) NetworkQualityMonitor.getInstance().getTcpRtt();
        if (rtt <= 0) {
            return status;
        }

        if (rtt < appSettings.goodRttThreshold) {
            return NetworkQuality.GOOD;
        }

        // With good at 100 and bad at 300, an RTT of 80 is GOOD, 200 is MODERATE, and 300 or more
        // is BAD.
        if (rtt < appSettings.badRttThreshold) {
            return NetworkQuality.MODERATE;
        }

        return NetworkQuality.BAD;
    }

    public static ConcurrencyController getInstance() {
        // Double-checked locking on the class; the volatile field makes the constructed instance
        // visible to threads that skip the lock.
        if (instance == null) {
            synchronized (ConcurrencyController.class) {
                if (instance == null) {
                    instance = new ConcurrencyController();
                }
            }
        }

        return instance;
    }

    private Map<String, Integer> mergeMinCounts() {
        /*
         * 合并逻辑为都不为空时，取较小值，其中一个为空时，取非空值，都为空，设为无穷大
         */
        Map<String, Integer> configCounts = getConfigCounts();
        Map<String, Integer> baseCounts = getBaseCounts();

        HashMap<String, Integer> result = new HashMap<>();
        // Only keys present in configCounts appear in the result, so a key found only in
        // baseCounts is dropped. For example, config {a:10, b:8} with base {a:6} gives {a:6, b:8}.
        for (String queueType : configCounts.keySet()) {
            Integer configCount = configCounts.get(queueType);
            Integer baseCount = baseCounts.get(queueType);

            int base = Integer.MAX_VALUE;
            int config = configCount != null ? configCount : Integer.MAX_VALUE;
            if (baseCount != null) {
                base = baseCount;
            }

            result.put(queueType, Math.min(base, config));
        }

        return result;
    }

    public final void releaseFlag64() {
        synchronized (this) {
            // Applies initCounts under type 64 without touching state, so flags 8 and 32 are
            // unaffected.
            applyCounts(64);
        }
    }

    public final void enableFlag32() {
        synchronized (this) {
            state = FlagUtils.addFlag(state, 32);

            // When flag 8 is already on, the smaller of the base and config counts wins for each
            // key; otherwise config counts apply alone.
            if (FlagUtils.hasFlag(state, 8)) {
                Map<String, Integer> minCounts = mergeMinCounts();
                int type = 32;
                updateConcurrentCount(type, minCounts);
            } else {
                int type = 32;
                Map<String, Integer> configCounts = getConfigCounts();
                updateConcurrentCount(type, configCounts);
            }
        }
    }


    public final void disableFlag32() {
        synchronized (this) {
            state = FlagUtils.removeFlag(state, 32);

            // Falls back to base counts if flag 8 remains on, or to initCounts once neither flag
            // is left.
            if (FlagUtils.hasFlag(state, 8)) {
                Map<String, Integer> baseCounts = getBaseCounts();
                int type = 32;
                updateConcurrentCount(type, baseCounts);
            } else {
                int type = 32;
                applyCounts(type);
            }
        }
    }

    public final void enableFlag8() {
        synchronized (this) {
            state = FlagUtils.addFlag(state, 8);

            // Mirrors enableFlag32 with type 8: the merged minimum when flag 32 is on, otherwise
            // base counts.
            if (FlagUtils.hasFlag(state, 32)) {
                Map<String, Integer> minCounts = mergeMinCounts();
                int type = 8;
                updateConcurrentCount(type, minCounts);
            } else {
                int type = 8;
                Map<String, Integer> baseCounts = getBaseCounts();
                updateConcurrentCount(type, baseCounts);
            }
        }
    }

    public final void disableFlag8() {
        synchronized (this) {
            state = FlagUtils.removeFlag(state, 8);

            // With flag 32 still on, config counts are reapplied; initCounts come back only once
            // state is 0.
            if (FlagUtils.hasFlag(state, 32)) {
                Map<String, Integer> minCounts = getConfigCounts();
                int type = 8;
                updateConcurrentCount(type, minCounts);
            } else if (state == 0) {
                int type = 8;
                applyCounts(type);
            }
        }
    }
}
