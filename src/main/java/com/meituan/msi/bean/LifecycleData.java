package com.meituan.msi.bean;

import java.util.Map;

/**
 * Data the container hands along with a page lifecycle call.
 */
public class LifecycleData {
    public String pagePath;
    public String openType;
    public Map<String, Object> extra;

    public LifecycleData() {
    }

    public LifecycleData(String pagePath) {
        this.pagePath = pagePath;
    }
}
