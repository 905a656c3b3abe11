/*
 * Fallback bridge for unmatched actions: it ignores its input and answers 404 "action not found"
 * with no data.
 */
package com.meituan.android.neohybrid.app.base.bridge;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.meituan.android.neohybrid.protocol.bridge.NeoBridge;
import com.meituan.android.neohybrid.protocol.context.ContainerContext;

import java.net.HttpURLConnection;

/**
 * 错误bridge
 */
final class NotFoundBridge extends NeoBridge {

    @NonNull
    @Override
    public final String getAction() {
        return "error";
    }

    @Override
    protected final JsonObject execute2(ContainerContext wrapper, JsonObject inputParams) {
        return buildResult(HttpURLConnection.HTTP_NOT_FOUND, "action not found", null);
    }
}
