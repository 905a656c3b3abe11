/*
 * A tag map built from an engine, holding mscAppId and publishId; for a null engine the map stays
 * empty, and subclasses copy it in with putAll.
 */
package com.meituan.msc.modules.reporter;

import com.meituan.msc.modules.engine.MSCEngine;

import java.util.HashMap;

/**
 * 引擎的公共上报标签：appId 与发布号。
 */
public class CommonTags extends HashMap<String, Object> {
    public static CommonTags from(MSCEngine engine) {
        CommonTags tags = new CommonTags();
        if (engine != null) {
            tags.put("mscAppId", engine.getAppId());
            tags.put("publishId", engine.getPublishId());
        }
        return tags;
    }
}
