/*
 * Reports template download times as metrics through a lazily created singleton.
 * reportDownloadTime lets every call through when MachManager reports remote enabled, and
 * otherwise only sampled calls. It then picks a test or production metric name from the same flag,
 * tags the value with device info plus template id, version and network type, and passes both maps
 * to the reporter obtained from the engine config.
 */
package com.sankuai.waimai.mach.monitor;

import com.cmic.sso.sdk.async.ReportSampler;
import com.sankuai.waimai.mach.DefaultMachReporter;
import com.sankuai.waimai.mach.common.MachManager;

import java.util.HashMap;
import java.util.Map;

public final class TemplateDownloadMonitor {
    /**
     * Volatile so a thread that sees a non-null instance in the unlocked check also sees it fully
     * constructed.
     */
    private static volatile TemplateDownloadMonitor instance = null;

    /**
     * 单例模式, 获取实例对象.
     *
     * @return instance
     */
    public static TemplateDownloadMonitor getInstance() {
        // 双重检验锁
        if (instance == null) {
            synchronized (TemplateDownloadMonitor.class) {
                // Second check inside the lock stops two threads that both passed the first check
                // from each creating an instance.
                if (instance == null) {
                    instance = new TemplateDownloadMonitor();
                }
            }
        }
        return instance;
    }

    /**
     * 取样上报.
     *
     * @param downloadTime    下载耗时
     * @param templateId      模板 id
     * @param templateVersion 模板版本
     * @param networkType     网络类型
     */
    public final void reportDownloadTime(long downloadTime, String templateId, String templateVersion, String networkType) {
        // With remote enabled every call reports; otherwise the call goes on only if
        // ReportSampler.shouldSample(0.1f) returns true.
        if (!MachManager.getInstance().isRemoteEnabled() && !ReportSampler.shouldSample(0.1f)) {
            return;
        }
        HashMap<String, Number> metricMap = new HashMap<>();
        // The flag picks the metric key: with remote enabled the time goes under
        // MachDownloadTemplateTime_Test, otherwise under MachDownloadTemplateTime.
        if (MachManager.getInstance().isRemoteEnabled()) {
            // 测试环境数据
            metricMap.put("MachDownloadTemplateTime_Test", downloadTime);
        } else {
            // 线上环境数据
            metricMap.put("MachDownloadTemplateTime", downloadTime);
        }
        // The three tags are put straight into the map returned by getDeviceInfo, so that map must
        // accept additions.
        Map<String, String> tagMap = MachManager.getInstance().getDeviceInfo();
        tagMap.put("template_id", templateId);
        tagMap.put("template_version", templateVersion);
        tagMap.put("network_type", networkType);
        ((DefaultMachReporter) MachManager.getInstance().getEngineConfig()).reportMetrics(metricMap, tagMap);
    }


    private TemplateDownloadMonitor() {
    }
}
