/*
 * Holds a bridge request that Gson decodes from snake_case JSON keys such as business_params and
 * open_refresh. The class has no setters and no constructor, so its fields are filled only by
 * deserialization and read through the getters.
 */
package com.meituan.android.pay.common.bridge.bean;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class BridgeRequestBean implements Serializable {
    @SerializedName("business_params")
    private JsonObject businessParams;

    @SerializedName("scene")
    private String scene;

    @SerializedName("transmission_data")
    private JsonObject transmissionData;

    @SerializedName("nsf")
    private String nsf;

    /**
     * Stays false when the JSON has no open_refresh key, because Gson keeps the primitive default.
     */
    @SerializedName("open_refresh")
    private boolean openRefresh;

    @SerializedName("url")
    private String url;

    public final JsonObject getBusinessParams() {
        return businessParams;
    }

    public final String getNsf() {
        return nsf;
    }

    public final String getScene() {
        return scene;
    }

    public final JsonObject getTransmissionData() {
        return transmissionData;
    }

    public final String getUrl() {
        return url;
    }

    public final boolean isOpenRefresh() {
        return openRefresh;
    }
}
