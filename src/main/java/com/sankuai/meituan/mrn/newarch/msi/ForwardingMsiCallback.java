/*
 * Adapts the outcome of an MSI call to React Native callbacks. Success passes the result JSON as a
 * string, and error passes the name, the code and the error JSON string. A null callback is
 * skipped, and a null JSON object becomes a null argument.
 */
package com.sankuai.meituan.mrn.newarch.msi;

import androidx.annotation.Nullable;

import com.facebook.newarch.react.bridge.Callback;
import com.meituan.android.rn.ext.components.msi.IMsiCall;

import org.json.JSONObject;

final class ForwardingMsiCallback implements IMsiCall.Callback {

    final Callback successCallback;
    final Callback errorCallback;

    ForwardingMsiCallback(
            final Callback successCallback,
            final Callback errorCallback
    ) {
        this.successCallback = successCallback;
        this.errorCallback = errorCallback;
    }

    @Override
    public void onSuccess(final @Nullable JSONObject result) {
        if (successCallback != null) {
            successCallback.invoke(result == null ? null : result.toString());
        }
    }

    @Override
    public void onError(
            final String name,
            final int errorCode,
            final JSONObject error
    ) {
        if (errorCallback != null) {
            errorCallback.invoke(name, errorCode, error == null ? null : error.toString());
        }
    }
}
