/*
 * Parameters for creating a Pike client: the inherited business id, an alias and free-form JSON
 * extras.
 */
package com.meituan.msi.pike;

import com.google.gson.JsonObject;
import com.meituan.msi.annotations.MsiSupport;

/**
 * A Pike client to create.
 */
@MsiSupport
public class PikeInitParams extends PikeBaseParams {
    public String alias;
    public JsonObject extra;

    public String display() {
        return "bizId=" + bizId + " alias=" + alias + " extra=" + extra;
    }
}
