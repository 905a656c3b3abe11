/*
 * Adds MRN first-screen stage details and per-stage MSI sync API statistics to a first-screen
 * report, and logs the same API statistics to the "prism-report-mrn" channel. registerListener
 * creates a single-thread scheduled executor and registers this object as a DataAttacher, and the
 * dispatcher then calls timedAttachData with a payload and a callback. timedAttachData keeps only
 * mrn payloads for this delegate's page and schedules up to two tasks on the shared executor: one
 * hands stage details to the callback at once, and one, after a delay derived from the callback
 * priority, gathers API statistics per stage and logs them. unregisterListener shuts the executor
 * down, and a later registerListener builds a new one. Register, unregister and attach all do
 * nothing when the switch read at construction is off.
 */
package com.meituan.android.mrn.monitor.ffp;

import android.text.TextUtils;

import com.facebook.common.logging.FLog;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReactContext;
import com.meituan.android.common.babel.BabelLogger;
import com.meituan.android.common.kitefly.Log;
import com.meituan.android.common.weaver.interfaces.EventDispatcher;
import com.meituan.android.common.weaver.interfaces.payload.AttachCallback;
import com.meituan.android.common.weaver.interfaces.payload.AttachPayload;
import com.meituan.android.common.weaver.interfaces.payload.DataAttacher;
import com.meituan.android.mrn.config.MRNCommonConfig;
import com.meituan.android.mrn.config.horn.MRNReportHornConfig;
import com.meituan.android.mrn.container.MRNSceneCompatDelegate;
import com.meituan.android.mrn.engine.MRNBundle;
import com.meituan.android.mrn.engine.MRNInstance;
import com.meituan.android.mrn.module.msi.MSIBridgeModule;
import com.meituan.android.mrn.monitor.pageLoadStep.PageLoadStepMonitor;
import com.meituan.android.mrn.monitor.pageLoadStep.StepName;
import com.meituan.android.mrn.utils.ConversionUtil;
import com.meituan.msi.ApiPortal;
import com.meituan.msi.metrics.ApiStageStatisticData;
import com.sankuai.android.jarvis.Jarvis;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * 首屏性能数据上报
 * @description 将首屏阶段耗时和msi api统计数据挂载到首屏上报数据上，同时将msi api统计数据上报到prism-report-mrn
 */
public class MRNFFPReportListener implements DataAttacher {

    private static final String TAG = "MRNFFPReportListener";
    private static final String MRN_MSI_SYNC_API = "MRNMsiSyncAPIInfo";
    /**
     * Read once in the constructor, so a later config change does not affect an existing instance.
     */
    private final boolean mEnableFFPReportToMsi;
    private final int msiApiStageStatisticTimeout;
    /**
     * Created in registerListener and shut down in unregisterListener; both tasks from
     * timedAttachData run on its single thread, one after the other.
     */
    private ScheduledExecutorService executorService;
    private final MRNSceneCompatDelegate mDelegate;

    public MRNFFPReportListener(final MRNSceneCompatDelegate dele) {
        mDelegate = dele;
        mEnableFFPReportToMsi = MRNCommonConfig.getInstance().enableReportFFPToMsi();
        msiApiStageStatisticTimeout = MRNCommonConfig.getInstance().getMsiAPIStatisticTimeout();
    }

    /**
     * Looks up the first-level stage start and end timestamps for this payload and, for each of
     * the container launch, biz launch and page render stages that is present, adds API statistics
     * under keys suffixed with that stage's name. A missing monitor or timestamp map leaves
     * babelTags unchanged.
     */
    private void addApiPerformanceTags(final ApiPortal apiPortal, final AttachPayload payload, final Map<String, Object> babelTags) {
        final PageLoadStepMonitor pageLoadStepMonitor = mDelegate.getPageLoadStepMonitor();
        if (pageLoadStepMonitor == null) {
            return;
        }

        final Map<StepName, PageLoadStepMonitor.StageTimestamps> stageTimestampsMap = pageLoadStepMonitor.getFirstLevelStageTimestamp(payload);
        if (stageTimestampsMap == null) {
            return;
        }

        // 容器阶段接口调用
        final PageLoadStepMonitor.StageTimestamps containerLaunchTime = stageTimestampsMap.get(StepName.MRN_STAGE_CONTAINER_LAUNCH);
        if (containerLaunchTime != null) {
            addApiStatisticData(apiPortal, babelTags, "ContainerLaunch", containerLaunchTime.startTime, containerLaunchTime.endTime);
        }
        // 业务阶段接口调用
        final PageLoadStepMonitor.StageTimestamps bizLaunchTime = stageTimestampsMap.get(StepName.MRN_STAGE_BIZ_LAUNCH);
        if (bizLaunchTime != null) {
            addApiStatisticData(apiPortal, babelTags, "BizLaunch", bizLaunchTime.startTime, bizLaunchTime.endTime);
        }
        // 渲染阶段接口调用
        final PageLoadStepMonitor.StageTimestamps pageRenderTime = stageTimestampsMap.get(StepName.MRN_STAGE_PAGE_RENDER);
        if (pageRenderTime != null) {
            addApiStatisticData(apiPortal, babelTags, "PageRender", pageRenderTime.startTime, pageRenderTime.endTime);
        }
    }

    /**
     * Asks the portal for statistics within [startTime, endTime], including per-API details. It
     * stores the count and total duration, and when details exist it also stores the whole
     * statistics object as a JSONObject. For stageName "BizLaunch" the keys are
     * "mrnSyncAPICountAtBizLaunch", "mrnSyncAPITotalDuationAtBizLaunch" and
     * "mrnSyncAPIDetailsAtBizLaunch". A null result adds nothing.
     */
    private void addApiStatisticData(final ApiPortal apiPortal, final Map<String, Object> attachData, final String stageName, final long startTime, final long endTime) {
        // isContainApiDetails = true代表采集接口详情
        final ApiStageStatisticData stageStatisticData = apiPortal.getApiStageStatisticData(true, startTime, endTime);
        if (stageStatisticData != null) {
            // 总次数
            attachData.put("mrnSyncAPICountAt" + stageName, stageStatisticData.totalCount);
            // 总耗时
            attachData.put("mrnSyncAPITotalDuationAt" + stageName, stageStatisticData.totalDuration);

            // 调用详情
            if (stageStatisticData.apiDetails != null) {
                JSONObject json;
                // Serializes with Gson and reparses into a JSONObject. An empty string or any
                // exception gives an empty JSONObject, so the details key is still written.
                try {
                    final String jsonString = ConversionUtil.getGson().toJson(stageStatisticData);
                    if (!TextUtils.isEmpty(jsonString)) {
                        json = new JSONObject(jsonString);
                    } else {
                        json = new JSONObject();
                    }
                } catch (Exception e) {
                    FLog.g(TAG,  "addApiStatisticData exception: " + e.getMessage());
                    json = new JSONObject();
                }
                attachData.put("mrnSyncAPIDetailsAt" + stageName, json);
            }
        }
    }

    /**
     * Returns null when the MSI collection switch is off, the delegate has no page-load monitor,
     * or the payload is null. Otherwise it returns the monitor's stage details for the payload.
     */
    private Map<String, Object> generateFFPStageContainerDetails(AttachPayload payload) {
        if (!MRNReportHornConfig.INSTANCE.enableCollectMSIAPIData()) {
            return null;
        }

        final PageLoadStepMonitor pageLoadStepMonitor = mDelegate.getPageLoadStepMonitor();
        if (pageLoadStepMonitor == null) {
            return null;
        }

        if (payload == null) {
            return null;
        }

        return pageLoadStepMonitor.generateFFPStageDetails(payload);
    }

    public void registerListener() {
        if (!mEnableFFPReportToMsi) {
            return;
        }

        // Keeps an executor that is still running and replaces one that an earlier
        // unregisterListener shut down.
        if (executorService == null || executorService.isShutdown()) {
            executorService = Jarvis.newSingleThreadScheduledExecutor("mrn-ffp-report");
        }

        EventDispatcher.getInstance().register(this, DataAttacher.class);
    }

    @Override
    public void timedAttachData(AttachPayload payload, AttachCallback attachCallback) {
        if (!mEnableFFPReportToMsi) {
            return;
        }
        if (payload == null || attachCallback == null) {
            return;
        }
        if (mDelegate == null) {
            return;
        }

        // 仅给mrn添加
        if (!"mrn".equals(payload.getContainerType())) {
            return;
        }

        final MRNInstance mrnInstance = mDelegate.getMRNInstance();

        // Attaches only for the page this delegate shows, which needs a live instance and a
        // payload page path equal to the delegate's path.
        if (mrnInstance == null || !TextUtils.equals(payload.getPagePath(), mDelegate.pathPath())) {
            return;
        }

        if (MRNReportHornConfig.INSTANCE.enablePhasedDurationCalculate()
                && executorService != null && !executorService.isShutdown()) {
            // First task, queued with no delay. It moves "isPhaseTimeCalibrate" out of the details
            // map into its own map for onBeforeAttach, so that key never appears in the map passed
            // to onAfterAttach.
            executorService.schedule(() -> {
                Map<String, Object> ffpStageContainerDetails = generateFFPStageContainerDetails(payload);
                if (ffpStageContainerDetails != null) {
                    Object object = ffpStageContainerDetails.remove("isPhaseTimeCalibrate");
                    if (object != null) {
                        HashMap<String, Object> beforeFFPStageContainerDetails = new HashMap<>();
                        beforeFFPStageContainerDetails.put("isPhaseTimeCalibrate", object);
                        attachCallback.onBeforeAttach(beforeFFPStageContainerDetails);
                    }
                    attachCallback.onAfterAttach(ffpStageContainerDetails);
                }
            }, 0, TimeUnit.MILLISECONDS);
        }

        // The statistics step needs the ApiPortal of the MSI bridge module in the current React
        // context. Any missing link ends the call here, but the stage-details task above is
        // already scheduled.
        final ReactInstanceManager reactInstanceManager = mDelegate.getReactInstanceManager();
        if (reactInstanceManager == null) {
            return;
        }

        final ReactContext reactContext = reactInstanceManager.getCurrentReactContext();
        if (reactContext == null) {
            return;
        }

        final MSIBridgeModule bridgeModule = reactContext.getNativeModule(MSIBridgeModule.class);
        if (bridgeModule == null) {
            return;
        }

        final ApiPortal apiPortal = bridgeModule.getApiPortal();
        if (apiPortal == null) {
            return;
        }
        final String mrnPath = mDelegate.pathPath();
        final MRNBundle mrnBundle = mrnInstance.bundle;
        // An empty version is used when the instance has no bundle.
        final String bundleVersion = mrnBundle != null ? mrnBundle.version : "";

        // 延迟时间不合法时默认500ms
        int delay = attachCallback.getPriority() - 100;
        // For example, priority 300 gives 200 ms, while priority 80 gives -20, which is replaced
        // by 500.
        if (delay <= 0) {
            delay = 500;
        }
        final int finalDelay = delay;

        // 关闭开关不上报
        if (!MRNReportHornConfig.INSTANCE.enableCollectMSIAPIData()) {
            return;
        }

        // Per-page sampling decision held by the delegate; unsampled pages skip the statistics and
        // the log.
        if (!mDelegate.isCollectMsiAPISample()) {
            return;
        }

        // The executor may already be shut down by unregisterListener, and then nothing more is
        // scheduled.
        if (executorService == null || executorService.isShutdown()) {
            return;
        }

        // Second task, run after finalDelay. It fills the per-stage statistics, gives them to the
        // callback, then converts each value to a string and merges it with the path, version,
        // bundle name and bridge type tags. It then logs one event of value 1 tagged
        // MRNMsiSyncAPIInfo. A JSONObject value becomes its JSON text through String.valueOf.
        executorService.schedule(() -> {
            // 填充各阶段接口统计数据
            final HashMap<String, Object> attachData = new HashMap<>();
            addApiPerformanceTags(apiPortal, payload, attachData);

            attachCallback.onAfterAttach(attachData);
            HashMap<String, String> babelTags = new HashMap<>();
            babelTags.put("mrnPath", mrnPath);
            babelTags.put("bundle_version", bundleVersion);
            if (mrnInstance != null) {
                babelTags.put("bundle_name", mrnInstance.currentBundleName);
                babelTags.put("fetch_bridge_type", String.valueOf(mrnInstance.fetch_bridge_type));
            }

            for (Map.Entry<String, Object> entry : attachData.entrySet()) {
                try {
                    babelTags.put(entry.getKey(), String.valueOf(entry.getValue()));
                } catch (Exception e) {
                    FLog.g(TAG,  "babelTags put error: " + e.getMessage());
                }
            }

            // A copy of the tag map is passed as the optional fields.
            BabelLogger.log(new Log.Builder("")
                    .tag(MRN_MSI_SYNC_API)
                    .optional(new HashMap<>(babelTags))
                    .reportChannel("prism-report-mrn")
                    .value(1L)
                    .lv4LocalStatus(true)
                    .build());
        }, finalDelay, TimeUnit.MILLISECONDS);
    }

    public void unregisterListener() {
        if (!mEnableFFPReportToMsi) {
            return;
        }

        // After shutdown, timedAttachData schedules no new tasks until registerListener creates a
        // fresh executor.
        if (executorService != null) {
            executorService.shutdown();
        }

        EventDispatcher.getInstance().unregister(this, DataAttacher.class);
    }
}
