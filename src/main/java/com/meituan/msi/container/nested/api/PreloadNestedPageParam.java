/*
 * Names one nested-page kind to preload, with its preload step, its sub-bundles and free-form
 * extras.
 */
package com.meituan.msi.container.nested.api;

import com.meituan.msi.annotations.MsiSupport;
import java.util.List;
import java.util.Map;

/**
 * A nested page kind to preload.
 */
@MsiSupport
public class PreloadNestedPageParam {
    /**
     * The container kind, such as mrn or msc.
     */
    public String type;
    public String step;
    public List<com.meituan.msi.util.NestedPagePreloadHornConfig.SubBundleData> subBundleList;
    public Map<String, Object> extra;
}
