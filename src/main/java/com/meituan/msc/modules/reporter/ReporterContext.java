/*
 * A CommonTags copy under its own type: the engine's mscAppId and publishId, empty for a null
 * engine.
 */
package com.meituan.msc.modules.reporter;

import com.meituan.msc.modules.engine.MSCEngine;

/**
 * 上报上下文：即引擎的公共标签
 */
public class ReporterContext extends CommonTags {
    public static ReporterContext from(MSCEngine engine) {
        ReporterContext context = new ReporterContext();
        context.putAll(CommonTags.from(engine));
        return context;
    }
}
