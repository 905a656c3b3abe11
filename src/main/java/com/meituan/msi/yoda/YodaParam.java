package com.meituan.msi.yoda;

import com.google.gson.JsonObject;
import com.meituan.msi.annotations.MsiSupport;

/**
 * A verification to run (request code) and its page config.
 */
@MsiSupport
public class YodaParam {
    public String requestCode;
    public String env;
    public JsonObject _mt;
}
