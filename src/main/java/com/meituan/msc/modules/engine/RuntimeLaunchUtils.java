/*
 * Helpers for launching an engine. They read the app id, detect reload and QuickJS launch intents,
 * and apply preview settings to the AppLoader; the intent and preview helpers act only outside
 * production. createRuntime builds an engine through EngineUtils.newEngine and then attaches
 * preload trace data, launch params, a destroy reason taken from the launch options, and the
 * global debug flag.
 */
package com.meituan.msc.modules.engine;

import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meituan.msc.common.utils.IntentUtils;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.apploader.AppLoader;
import com.meituan.msc.modules.container.IntentParams;
import com.meituan.msc.modules.container.LaunchParams;
import com.meituan.msc.modules.devtools.DebugHelper;
import com.meituan.msc.modules.preload.PreloadManager;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.update.bean.PackageInfoWrapper;

public final class RuntimeLaunchUtils {

    /**
     * Uses the engine's own app id, and falls back to the id in its AppMetaInfo when that id is
     * null or empty.
     */
    public static String getRuntimeAppId(MSCEngine engine) {
        return !TextUtils.isEmpty(engine.getAppId()) ? engine.getAppId() : engine.getAppMetaInfo().getAppIdFromMeta();
    }

    /**
     * Honoured only when MSCEnvHelper is initialised and the environment is not production; the
     * "reload" boolean extra then decides, defaulting to false.
     */
    public static boolean isReloadIntent(Intent intent) {
        boolean enableDebugRuntime = MSCEnvHelper.isInited()
                && !MSCEnvHelper.getEnvInfo().isProdEnv();
        return enableDebugRuntime && IntentUtils.getBoolean(intent, "reload", false);
    }

    public static boolean isQuickJsLaunchIntent(Intent intent) {
        boolean enableDebugRuntime = MSCEnvHelper.isInited()
                && !MSCEnvHelper.getEnvInfo().isProdEnv();
        return enableDebugRuntime && PackageInfoWrapper.ENGINE_TYPE_QUICKJS.equals(IntentUtils.getString(intent, "launchJSEngineType"));
    }

    /**
     * Does nothing in production. Otherwise it copies the build id, debug package url and preview
     * path from the launch params into the engine's AppLoader, and logs the preview update-check
     * url when one is set.
     */
    public static void applyPreviewSettings(MSCEngine runtime, LaunchParams launchParams) {
        if (MSCEnvHelper.getEnvInfo().isProdEnv()) {
            return;
        }
        AppLoader appLoader = runtime.getModule(AppLoader.class);
        if (appLoader != null) {
            String path = launchParams.getPath();
            appLoader.setBuildId(launchParams.getBuildId());
            appLoader.setDebugPackageUrl(MSCEnvHelper.getEnvInfo().isProdEnv() ? null : launchParams.getDebugUrl());
            //设置页面路径
            appLoader.setPreviewPath(path);
        }
        String previewCheckUpdateUrl = appLoader.getPreviewCheckUpdateUrl();
        if (!TextUtils.isEmpty(previewCheckUpdateUrl)) {
            MSCLogger.info("Launch", "setPreviewCheckUpdateUrl:", previewCheckUpdateUrl);
        }
    }

    public static MSCEngine createRuntime(String appId, String publishId, @NonNull IntentParams intentParams, @NonNull LaunchParams launchParams,
                                          boolean disableReuse, boolean ig) {
        MSCEngine runtime = EngineUtils.newEngine(appId, publishId, intentParams, launchParams, disableReuse, ig);
        // Trace data is copied only for a new engine with no container yet; empty values are
        // replaced by fixed placeholders such as "keepAliveNoLaunch".
        if (MSCHornRollbackConfig.isLaunchTraceEnabled() && !runtime.hasContainerAttached()) {
            //启动原因 & 基础包预下载原因
            String keepAliveLaunchReason = EngineUtils.getKeepAliveLaunchReason(appId);
            runtime.setKeepAliveReason(TextUtils.isEmpty(keepAliveLaunchReason) ? "keepAliveNoLaunch" : keepAliveLaunchReason);
            String baseReason = PreloadManager.getInstance().baseReason;
            runtime.setBasePreloadReason(TextUtils.isEmpty(baseReason) ? "preloadBaseNoTrigger" : baseReason);
            String baseTrigger = PreloadManager.getInstance().baseTrigger;
            runtime.setBasePreloadTrigger(TextUtils.isEmpty(baseTrigger) ? "no trigger preload base" : baseTrigger);
            runtime.setBasePreloadTime(PreloadManager.getInstance().basePreloadTime);
            //Biz触发原因 & Biz预下载原因
            String bizTrigger = PreloadManager.getInstance().bizTriggerMap.get(appId);
            runtime.setBizPreloadTrigger(TextUtils.isEmpty(bizTrigger) ? "bizPreloadNoTrigger" : bizTrigger);
            PreloadManager.getInstance().bizTriggerMap.remove(appId);
            runtime.setBizPreloadTime(PreloadManager.getInstance().bizTimeMap.get(appId));
            PreloadManager.getInstance().bizTimeMap.remove(appId);
            runtime.setBizPreloadReason(PreloadManager.getInstance().bizReasonMap.get(appId));
            PreloadManager.getInstance().bizReasonMap.remove(appId);
        }
        AppLoader loader = runtime.getModule(AppLoader.class);
        if (!loader.isPackageInstalled()) {
            runtime.setLaunchParams(appId, intentParams.getMinBuildId());
        }

        // First match wins, in the order reload, then disableReuse, then QuickJS debug; for
        // example, a reload launch with disableReuse true records "reload". With none of them set,
        // reason stays null and nothing is recorded.
        String reason = null;
        if (launchParams.isReload()) {
            reason = RuntimeDestroyReason.toReasonString(RuntimeDestroyReason.RELOAD);
        } else if (disableReuse) {
            reason = RuntimeDestroyReason.toReasonString(RuntimeDestroyReason.DISABLE_REUSE_ANY);
        } else if (launchParams.isDebugQuickJs()) {
            reason = RuntimeDestroyReason.toReasonString(RuntimeDestroyReason.DEBUG_LAUNCH_QUICKJS_ENGINE);
        }

        if (!TextUtils.isEmpty(reason)) {
            EngineUtils.setDestroyReason(runtime, reason);
        }
        //如果当前预览版本，debugFlag = true，则不复用Runtime
        if (!MSCEnvHelper.getEnvInfo().isProdEnv() && (!TextUtils.isEmpty(launchParams.getDebugFlag())
                || TextUtils.equals("true", launchParams.getDebugTagValue()))) {
            DebugHelper.enabled = true;
        }
        return runtime;
    }
}
