package com.meituan.msi.container.nested.api;

import com.google.gson.JsonObject;

/**
 * Result of preloading a kind of nested page.
 */
public interface IMSINestedPreLoadResultCallback {
    void onSuccess(JsonObject data);

    void onFail(int errorCode, String errorMessage);
}
