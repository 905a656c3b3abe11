package com.dianping.nvnetwork.tnold.secure;

import com.meituan.msc.modules.engine.EngineUtils;
import com.meituan.msc.modules.engine.MSCEngine;

import java.util.Map;

/**
 * Adds the runtime's tags (app, how the runtime was made and kept, its preload strategy) to a
 * page report; nothing when the runtime is gone.
 */
public final class EngineTagsUtil {

    private EngineTagsUtil() {
    }

    public static void appendEngineTags(MSCEngine engine, Map<String, Object> tags) {
        if (engine == null || tags == null) {
            return;
        }
        tags.put("mscAppId", engine.getAppId());
        tags.put("runtimeSource", EngineUtils.getRuntimeSource(engine));
        tags.put("reuseBasePreload", engine.isReuseBasePreload());
        if (engine.getKeepAliveReason() != null) {
            tags.put("keepAliveReason", engine.getKeepAliveReason());
        }
        if (engine.getT3PreloadStrategy() != null) {
            tags.put("t3PreloadStrategy", engine.getT3PreloadStrategy());
        }
    }
}
