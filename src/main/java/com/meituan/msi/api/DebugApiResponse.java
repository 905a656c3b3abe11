/*
 * Adds a serialized debug_model object to the API response whose new_api flag copies the inherited
 * isNewApi value once the superclass constructor has run.
 */
package com.meituan.msi.api;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
class DebugApiResponse<T> extends ApiResponse<T> {

    @SerializedName("debug_model")
    private final DebugModel debugModel = new DebugModel();

    DebugApiResponse(ApiRequest<?> request) {
        super(request);
        debugModel.newApi = isNewApi;
    }

    @Keep
    public static class DebugModel {
        @SerializedName("new_api")
        private boolean newApi;
    }
}
