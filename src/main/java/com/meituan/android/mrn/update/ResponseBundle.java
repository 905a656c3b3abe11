package com.meituan.android.mrn.update;

import java.util.List;

/**
 * One bundle in the bundle server's check-update reply: where to download its package, its checksums, tags
 * (comma separated; MRNBundleConfigManager splits them into tagList) and the bundles it needs (meta).
 */
public class ResponseBundle {
    public String name;
    public String version;
    public String url;
    public String md5;
    public String zipMd5;
    public String productType;
    public String tags;
    public transient List<String> tagList;
    public List<ResponseBundle> meta;
    public int bundleType;
    public boolean isMetaType;
    public boolean manualStopLoading;

    public String getCompleteName() {
        return name + "_" + version;
    }

    @Override
    public String toString() {
        return "ResponseBundle{" + getCompleteName() + ", url=" + url + ", tags=" + tags + "}";
    }
}
