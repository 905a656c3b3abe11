package com.dianping.nvnetwork.tnold.secure;

import com.meituan.msc.modules.engine.EngineUtils;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.update.bean.AppInfo;
import com.meituan.msc.modules.update.bean.PackageInfoWrapper;

import java.util.Map;

/**
 * Adds the runtime's tags (app, its version and publish id, the base package version, how the
 * runtime was made) to a page report; nothing when the runtime is gone.
 */
public final class EngineTagsUtil {

    private EngineTagsUtil() {
    }

    public static void appendEngineTags(MSCEngine engine, Map<String, Object> tags) {
        if (engine == null || tags == null) {
            return;
        }
        tags.put("mscAppId", engine.getAppId());
        tags.put("publishId", engine.getPublishId());
        tags.put("runtimeSource", EngineUtils.getRuntimeSource(engine));
        AppInfo appInfo = engine.getAppModule().getAppInfo();
        if (appInfo != null) {
            tags.put("mscAppVersion", appInfo.getVersion());
        }
        PackageInfoWrapper basePackage = engine.getAppModule().getBasePackage();
        if (basePackage != null) {
            tags.put("basePkgVersion", basePackage.getVersion());
        }
    }
}
