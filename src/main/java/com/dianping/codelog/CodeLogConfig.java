package com.dianping.codelog;

import org.json.JSONObject;

/**
 * What the app tells CodeLog about itself; the optional data goes with every record.
 */
public abstract class CodeLogConfig {

    public abstract String getAppId();

    public abstract String getUnionId();

    public JSONObject getOptionalData() {
        return new JSONObject();
    }
}
