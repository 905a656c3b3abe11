package com.meituan.msi.container.nested.api;

import com.google.gson.JsonObject;
import com.meituan.msi.annotations.MsiSupport;
import java.util.List;

/**
 * A nested page kind to preload.
 */
@MsiSupport
public class PreloadNestedPageParam {
    public String type;
    public String step;
    public List<String> subBundleList;
    public JsonObject extra;
}
