/*
 * Carries one navigation container's identity and MRN page details as public fields, filled from
 * an MRNActivityInfo by the static factory below.
 */
package com.meituan.android.mrn.msi.api.router.bean;

import androidx.annotation.Keep;

import com.meituan.android.mrn.router.MRNActivityInfo;

/**
 * 对应导航容器的信息
 */
@Keep
public class PageRouterContainerInfo {
    // page container id
    public String id;
    // native or mrn
    public String type;
    // page url
    public String url;
    // page biz
    public String biz;
    // page entry
    public String entry;
    // mrn component
    public String component;
    // rootTag
    public int rootTag;

    /**
     * Always returns a new object. A null activity info yields one with all strings null and
     * rootTag 0. Otherwise each field is copied across, and type becomes "MRN" or "native"
     * depending on isMRNActivity.
     */
    public static PageRouterContainerInfo toContainerInfo(MRNActivityInfo mrnActivityInfo) {
        PageRouterContainerInfo pageRouterContainerInfo = new PageRouterContainerInfo();
        if (mrnActivityInfo == null) {
            return pageRouterContainerInfo;
        }
        pageRouterContainerInfo.id = mrnActivityInfo.id;
        pageRouterContainerInfo.type = mrnActivityInfo.isMRNActivity ? "MRN" : "native";
        pageRouterContainerInfo.url = mrnActivityInfo.url;
        pageRouterContainerInfo.biz = mrnActivityInfo.biz;
        pageRouterContainerInfo.entry = mrnActivityInfo.entry;
        pageRouterContainerInfo.component = mrnActivityInfo.component;
        pageRouterContainerInfo.rootTag = mrnActivityInfo.rootTag;
        return pageRouterContainerInfo;
    }
}
