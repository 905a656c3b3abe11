/*
 * Built by a preload provider and passed straight to the caller's success callback.
 */
package com.meituan.msi.api.preload;

import com.google.gson.JsonObject;
import com.meituan.msi.annotations.MsiSupport;

/**
 * Result of a preload.
 */
@MsiSupport
public class PreloadBizResp {
    public JsonObject preloadResp;
}
