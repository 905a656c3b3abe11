/*
 * Immutable holder for a preload step name, a list of sub-bundle entries from
 * NestedPagePreloadHornConfig, and an extra map. The constructor stores all three as given, and
 * the getters return the same references, so the list and the map are not copied.
 */
package com.meituan.msi.container.nested.bean;

import com.meituan.msi.util.NestedPagePreloadHornConfig;

import java.util.List;
import java.util.Map;

public class MSINestedPreloadChildPageParam {
    private final String step;
    private final List<NestedPagePreloadHornConfig.SubBundleData> subBundleList;

    private final Map<String, Object> extra;

    public MSINestedPreloadChildPageParam(String step,
                                   List<NestedPagePreloadHornConfig.SubBundleData> subBundleList,
                                   Map<String, Object> extra) {
        this.step = step;
        this.subBundleList = subBundleList;
        this.extra = extra;
    }

    public Map<String, Object> getExtra() {
        return extra;
    }

    public String getStep() {
        return step;
    }

    public List<NestedPagePreloadHornConfig.SubBundleData> getSubBundleList() {
        return subBundleList;
    }

}
