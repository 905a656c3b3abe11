/*
 * Builds the tag map for page metrics: the engine's common tags plus page id, path, open type,
 * first-page flag and widget id. Null arguments are kept as null values, which HashMap allows.
 */
package com.meituan.msc.modules.reporter;

import com.meituan.msc.modules.engine.MSCEngine;

/**
 * 页面指标的公共标签：引擎标签加页面路径与是否首页等。
 */
public class PageReportParams extends CommonTags {
    public static PageReportParams create(MSCEngine engine, String pageId, String pagePath, String openType,
                                          Boolean isFirstPage, String widgetId) {
        PageReportParams params = new PageReportParams();
        params.putAll(CommonTags.from(engine));
        params.put("pageId", pageId);
        params.put("pagePath", pagePath);
        params.put("openType", openType);
        params.put("isFirstPage", isFirstPage);
        params.put("widgetId", widgetId);
        return params;
    }
}
