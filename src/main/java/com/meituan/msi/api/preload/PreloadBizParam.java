/*
 * Request body of preloadBiz, handed as-is to the container's provider. extra holds any further
 * JSON.
 */
package com.meituan.msi.api.preload;

import com.google.gson.JsonObject;
import com.meituan.msi.annotations.MsiSupport;

/**
 * A container business to preload.
 */
@MsiSupport
public class PreloadBizParam {
    public String bundleName;
    public String pageName;
    public JsonObject extra;
}
