/*
 * Sends one metric, msc.runtime.preload.success.rate, for each preload outcome, tagged from the
 * engine, its load info and its start info. The constructor seeds PageReporter with CommonTags
 * built from the engine. reportBasePreload reuses the same path with no page path or scene. Extra
 * memory, count and limit tags are added only when MSCHornRollbackConfig enables detailed
 * reporting.
 */
package com.meituan.msc.modules.preload;

import android.text.TextUtils;

import com.meituan.msc.common.report.DurationRecord;
import com.meituan.msc.common.utils.ResourceWatermarkUtils;
import com.meituan.msc.modules.engine.EngineStartInfo;
import com.meituan.msc.modules.engine.EngineUtils;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.engine.MSCHornRollbackConfig;
import com.meituan.msc.modules.reporter.CommonTags;
import com.meituan.msc.modules.reporter.PageReporter;

/**
 * 预加载埋点上报
 */
public final class PreloadReporter extends PageReporter {

    /**
     * msc-runtime预加载结果上报
     *
     * @param engine         engine
     * @param pagePath       页面路径
     * @param curPreloadType 预加载类型 basePreload bizPreload
     */
    public void reportPreloadResult(MSCEngine engine, String pagePath, String bizPreloadScene, String curPreloadType, int errorCode) {
        // End-of-preload memory watermarks, read at report time and paired with the begin values
        // kept in EngineStartInfo.
        long libcMemEnd = ResourceWatermarkUtils.getAppLibcMemByte();
        long javaMemEnd = ResourceWatermarkUtils.getAppUsedJavaMemByte();
        EngineStartInfo mscEngineStartData = engine.getStartInfo();
        DurationRecord dr = record("msc.runtime.preload.success.rate");
        // The value is fixed at 1.0; the outcome is carried by the errorCode tag.
        dr.value(1.0);
        dr.tag("pagePath", pagePath);
        dr.tag("preloadType", curPreloadType);
        dr.tag("errorCode", errorCode);
        dr.tag("loadType", engine.getLoadInfo().getLoadType());
        dr.tag("isReuseBasePreload", engine.isReuseBasePreload());

        // The scene tag is added only for a non-null, non-empty scene; reportBasePreload passes
        // null, so base preloads never carry it.
        if (!TextUtils.isEmpty(bizPreloadScene)) {
            dr.tag("bizPreloadScene", bizPreloadScene);
        }
        if (MSCHornRollbackConfig.isReportPreloadDetail()) {
            dr.tag("isReuseBasePreload", engine.isReuseBasePreload());
            dr.tag("libcMem_b", mscEngineStartData.getLibcMemBegin());  //内存
            dr.tag("libcMem_e", libcMemEnd);
            dr.tag("JavaMem_b", mscEngineStartData.getJavaMemBegin());
            dr.tag("JavaMem_e", javaMemEnd);
            dr.tag("preloadTaskFromApplicationStart",
                    mscEngineStartData.getPreloadTaskFromApplicationStart());
            dr.tag("currentBizPreloadCount", EngineUtils.getBizPreloadEngines().size());
            dr.tag("currentKeepAliveCount", EngineUtils.getKeepAliveCount());
            dr.tag("bizPreloadMaxCount",
                    MSCHornPreloadConfig.get().getConfig().preloadAppLimitCount);
            dr.tag("keepAliveMaxCount", EngineUtils.MAX_KEEP_ALIVE_COUNT);
            // pendingDuration is startTime minus enqueueTime of the app's BizPreloadQueue task,
            // tagged only for biz preloads whose task is still found.
            if ("bizPreload".equals(curPreloadType)) {
                final BizPreloadQueue.PendingTask task = BizPreloadQueue.getInstance().getTask(engine.getAppId());
                if (task != null) {
                    dr.tag("pendingDuration", task.startTime - task.enqueueTime);
                }
            }
        }

        // Base preloads are reported under the fixed mscAppId value preloadBase.
        if ("basePreload".equals(curPreloadType)) {
            dr.tag("mscAppId", "preloadBase");
        }
        dr.send();
    }

    public static PreloadReporter create(MSCEngine engine) {
        return new PreloadReporter(engine);
    }

    public PreloadReporter(MSCEngine engine) {
        super(CommonTags.from(engine));
    }

    public void reportBasePreload(MSCEngine engine, int errorCode) {
        reportPreloadResult(engine, null, null, "basePreload", errorCode);
    }
}
