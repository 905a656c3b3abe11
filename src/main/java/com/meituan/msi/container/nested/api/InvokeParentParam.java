package com.meituan.msi.container.nested.api;

import com.google.gson.JsonObject;
import com.meituan.msi.annotations.MsiSupport;

/**
 * An API of the parent page to call and its args.
 */
@MsiSupport
public class InvokeParentParam {
    public String type;
    public JsonObject requestBody;
}
