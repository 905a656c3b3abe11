/*
 * Immutable set of values a nested child page is created or updated with. MSINestedPageView fills
 * it from the same MSIPageViewParam fields in both its create path and its update path, then
 * passes it to the provider that matches the page type. Every field is final and is set only by
 * the constructor, and each getter returns the stored value unchanged.
 */
package com.meituan.msi.container.nested.bean;

import androidx.annotation.RestrictTo;

import java.util.Map;

/**
 * MSINestedPageView初始化容器时传递的参数
 */
public class MSINestedChildPageParam {
    private final String url;
    private final String pageDataType;
    private final String pageData;
    private final boolean autoHeight;
    private final int minHeight;
    private final int maxHeight;
    private final String dataId;

    /**
     * Stored by reference, so changes made to the caller's map are visible through getExtra and
     * the other way round.
     */
    private final Map<String, Object> extra;

    /**
     * The RestrictTo annotation limits construction to the same library group. All eight values,
     * nulls included, are stored without any check.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public MSINestedChildPageParam(String url,
                                   String pageDataType,
                                   String pageData,
                                   boolean autoHeight,
                                   int minHeight,
                                   int maxHeight,
                                   String dataId,
                                   Map<String, Object> extra) {
        this.url = url;
        this.pageDataType = pageDataType;
        this.pageData = pageData;
        this.autoHeight = autoHeight;
        this.minHeight = minHeight;
        this.maxHeight = maxHeight;
        this.dataId = dataId;
        this.extra = extra;
    }

    public String getDataId() {
        return dataId;
    }

    public Map<String, Object> getExtra() {
        return extra;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public int getMinHeight() {
        return minHeight;
    }

    public String getPageData() {
        return pageData;
    }

    public String getPageDataType() {
        return pageDataType;
    }

    public String getUrl() {
        return url;
    }

    public boolean isAutoHeight() {
        return autoHeight;
    }
}
