/*
 * Watches every network log to decide when to probe. Each log updates counters of consecutive
 * successes and failures. Under a lock and a static running flag, at most one probe job is queued
 * at a time. The job runs DNS then ping through NetProbe, updates NetQuality, publishes the status
 * map through NetLogReporter.setNetStatus, and adjusts the backoff and interval timers that later
 * onNetLog calls read.
 */
package com.sankuai.meituan.kernel.net.probe;

import com.meituan.metrics.traffic.report.NetLogReporter;
import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.meituan.kernel.net.probe.config.ProbeConfig;
import com.sankuai.meituan.kernel.net.probe.entity.DnsResult;
import com.sankuai.meituan.kernel.net.probe.entity.PingResult;
import com.sankuai.meituan.kernel.net.probe.utils.AddressUtils;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

public final class ProbeTrigger implements NetLogReporter.NetLogListener {

    private static final ExecutorService executor = Jarvis.newCachedThreadPool("net-probe");
    /**
     * Static, so the one-probe-at-a-time rule spans every trigger instance. It is set under the
     * lock in scheduleProbe and cleared by the worker thread.
     */
    private static volatile boolean running = false;
    private static final ReentrantLock lock = new ReentrantLock();
    /**
     * Extra seconds added to the weak-network interval. backoffIndex advances one step per probe
     * that stays weak and stops at the last entry.
     */
    private static final Integer[] BACKOFF_SECONDS = new Integer[]{0, 60, 120, 180, 300, 480};

    /**
     * Counts consecutive outcomes: a success resets failureCount, and a failure resets
     * successCount.
     */
    private final AtomicInteger successCount = new AtomicInteger(0);
    private final AtomicInteger failureCount = new AtomicInteger(0);

    private final NetProbe netProbe;
    private final NetProbeLogger logger;

    private volatile long lastNormalProbeTime = 0;
    private volatile long lastWeakProbeTime = 0;

    private volatile int backoffIndex = 0;


    public ProbeTrigger(NetProbe netProbe, NetProbeLogger logger) {
        this.netProbe = netProbe;
        this.logger = logger;
    }

    @Override
    public void onNetLog(Map<String, Object> netInfo, JSONObject netPerf) {
        long currentTime = System.currentTimeMillis();

        // Logs without a response code are ignored completely and leave the counters untouched.
        if (!netInfo.containsKey("net_response_code")) {
            return;
        }

        // The value must be an Integer, since the cast unboxes it and anything else throws
        // ClassCastException.
        int responseCode = (int) netInfo.get("net_response_code");
        String host = (String) netInfo.get("host");

        // Counted as success: 100–103, any 2xx, 300–307, 450–460 and three negative codes. For
        // example, 204 gives 204/100 = 2 and counts, while 404 counts as failure.
        boolean isSuccess = (responseCode >= 100 && responseCode <= 103)
                || responseCode / 100 == 2
                || (responseCode >= 300 && responseCode <= 307)
                || (responseCode >= 450 && responseCode <= 460)
                || responseCode == -513 || responseCode == -596 || responseCode == -597;

        if (isSuccess) {
            successCount.incrementAndGet();
            failureCount.set(0);
        } else {
            failureCount.incrementAndGet();
            successCount.set(0);
        }

        // Unlocked fast check. The counters above are still updated while a probe runs.
        if (running) {
            // 只需要保证同一时间内不会有多个探测任务
            return;
        }

        // If another thread holds the lock, the event is dropped rather than waited on. running is
        // checked again under the lock to close the race with the fast check.
        if (lock.tryLock()) {
            if (running || com.sankuai.meituan.kernel.net.probe.config.ProbeConfig.getSettings() == null) {
                lock.unlock();
                return;
            }

            ProbeConfig.Settings settings = com.sankuai.meituan.kernel.net.probe.config.ProbeConfig.getSettings();
            boolean lastWeakNet = NetQuality.isWeakNet();

            // Before any probe has finished, the first eligible log probes with a null host,
            // ignoring the counters.
            if (NetQuality.getLastUpdateTime() <= 0 && com.sankuai.meituan.kernel.net.probe.config.ProbeConfig.isEnabled()) {
                // 冷启动无探测结果，探测
                scheduleProbe(null);
            } else {
                if (isSuccess && netPerf != null && netPerf.has("net_ttfb_time")) {
                    try {
                        double ttfb = netPerf.getDouble("net_ttfb_time");

                        // For example, weakBaseIntervalSec 30 at backoffIndex 2 waits 30 + 120 =
                        // 150 s, or 150000 ms, between weak-network probes.
                        int weakBackoffSec = settings.weakBaseIntervalSec + BACKOFF_SECONDS[backoffIndex];
                        long weakIntervalMs = weakBackoffSec * 1000L;

                        // Runs only while the network is weak and the interval has passed. It also
                        // needs a time to first byte below weakTtfbMs, or a run of consecutive
                        // successes at 4, 8 and so on.
                        if (lastWeakNet &&
                                currentTime - lastWeakProbeTime >= weakIntervalMs &&
                                (ttfb < settings.weakTtfbMs || successCount.get() % 4 == 0)) {
                            lastWeakProbeTime = System.currentTimeMillis();
                            scheduleProbe(host);
                        }


                        long normalIntervalMS = settings.normalProbeIntervalSec * 1000L;
                        // Runs only while the network is not weak, when the normal interval has
                        // passed and the time to first byte is at or above normalTtfbMs. Only one
                        // of these two branches can fire for a given lastWeakNet.
                        if (!lastWeakNet && (currentTime - lastNormalProbeTime) >= normalIntervalMS &&
                                ttfb >= settings.normalTtfbMs) {
                            lastNormalProbeTime = System.currentTimeMillis();
                            scheduleProbe(host);
                        }
                    } catch (JSONException e) {
                        logger.log(e.getMessage());
                    }

                } else if (!isSuccess && !lastWeakNet && failureCount.get() / 2 == 1 && failureCount.get() % 2 == 0) {
                    lastNormalProbeTime = System.currentTimeMillis();
                    scheduleProbe(host);
                }
            }

            lock.unlock();
        }
    }

    /**
     * The caller holds the lock, so setting running first makes concurrent logs back off before
     * the job starts. Quality and weakness are captured now so the job can compare them after
     * probing.
     */
    private void scheduleProbe(String host) {
        running = true;
        String oldQuality = NetQuality.getNetQuality();
        boolean lastWeakNet = NetQuality.isWeakNet();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                ProbeConfig.Settings settings = com.sankuai.meituan.kernel.net.probe.config.ProbeConfig.getSettings();
                if (settings != null) {
                    runProbe(ProbeTrigger.this, settings, host, oldQuality, lastWeakNet);
                }
                // Runs even when settings became null, so a skipped probe still frees the slot.
                clearRunning();
            }
        });
    }

    /**
     * The trigger instance is passed in so this static method can reach its logger, its NetProbe
     * and its timer fields.
     */
    static void runProbe(ProbeTrigger future, ProbeConfig.Settings settings, String host, String oldQuality,
                         boolean lastWeakNet) {
        future.logger.log("开始探测");

        String probeHost = settings.defaultHost;

        // The request host replaces defaultHost only when forceDefaultHost is off and AddressUtils
        // classifies the host as type 1.
        if (!settings.forceDefaultHost && AddressUtils.addressType(host) == 1) {
            probeHost = host;
        }

        DnsResult dnsResult = future.netProbe.probeDns(probeHost);
        future.logger.log("DNS探测结果：" + dnsResult.getSummary());

        String pingHost = settings.pingTarget;

        // The first resolved IP whose type suits the preferred stack becomes the ping target. Type
        // 2 is taken unless the preferred type is 1, and type 3 unless it is 0. Otherwise
        // pingTarget is used.
        if (!settings.forceDefaultHost && dnsResult.getIpList() != null && !dnsResult.getIpList().isEmpty()) {
            for (String ip : dnsResult.getIpList()) {
                if ((AddressUtils.addressType(ip) == 2 && dnsResult.getPreferredType() != 1) ||
                        (AddressUtils.addressType(ip) == 3 && dnsResult.getPreferredType() != 0)) {
                    pingHost = ip;
                    break;
                }
            }
        }

        PingResult pingResult = future.netProbe.probePing(pingHost);
        future.logger.log("Ping探测结果：" + pingResult.getSummary());

        NetQuality.setIpStack(dnsResult.getPreferredType());
        NetQuality.updateQuality(dnsResult, pingResult, settings.weakLossRatio);
        String netQuality = NetQuality.getNetQuality();
        if (!netQuality.equals(oldQuality)) {
            future.logger.log("网络质量由" + oldQuality + "变更为" + netQuality);
        }

        // Insertion order fixes the key order of the published status.
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("netIPStack", NetQuality.getIpStack());
        info.put("netQuality", NetQuality.getNetQuality());
        info.put("isWeakNet", NetQuality.isWeakNet());

        Map<String, Object> probe = new LinkedHashMap<>();
        // The nested map is inserted before it is filled. The same object is stored, so the
        // entries put after this appear in the published status.
        info.put("probeInfo", probe);
        probe.put("lastUpdateTime", NetQuality.getLastUpdateTime());
        probe.put("dns_code", dnsResult.getCode());
        probe.put("dns_target", dnsResult.getTarget());
        probe.put("dns_totalTime", dnsResult.getTotalTime());
        probe.put("dns_server", dnsResult.getServer());
        probe.put("dns_server_list", dnsResult.getServerList());
        probe.put("dns_ipList", dnsResult.getIpList());

        probe.put("ping_code", pingResult.getCode());
        probe.put("ping_target", pingResult.getTarget());
        probe.put("ping_totalTime", pingResult.getTotalTime());
        probe.put("ping_times", pingResult.getTimes());
        probe.put("ping_lossRate", pingResult.getLossRate());
        probe.put("ping_avgTime", pingResult.getAvgTime());

        NetLogReporter.setNetStatus(info);

        boolean weakNet = NetQuality.isWeakNet();
        // Weak before and after advances the backoff, so probe intervals stretch while weakness
        // lasts. index + 1 < 6 stops it at 480 s.
        if (lastWeakNet && weakNet && future.backoffIndex + 1 < BACKOFF_SECONDS.length) {
            future.backoffIndex++;
        }
        // On recovery, the weak timer and backoff reset, so the next weak episode can probe at
        // once with the base interval.
        if (lastWeakNet && !weakNet) {
            future.lastWeakProbeTime = 0;
            future.backoffIndex = 0;
        }
        // On turning weak, the normal timer resets, so the first non-weak log after recovery may
        // probe immediately.
        if (!lastWeakNet && weakNet) {
            future.lastNormalProbeTime = 0;
        }
        future.logger.log("完成探测");
    }

    /**
     * Called only by the worker after the job ends, which lets onNetLog schedule again.
     */
    static void clearRunning() {
        running = false;
    }
}
