/*
 * Wraps a map as a TryUtils task that turns the map into a Gson JsonObject, so the conversion can
 * run through TryUtils.tryRun.
 */
package com.meituan.android.pay.common.component.container;

import com.meituan.android.paybase.utils.GsonUtils;
import com.meituan.android.paybase.utils.TryUtils;

import java.util.Map;

final class MapToJsonTask implements TryUtils.Task {
    private final Map params;

    private MapToJsonTask(Map params) {
        this.params = params;
    }

    public static TryUtils.Task of(Map params) {
        return new MapToJsonTask(params);
    }

    @Override
    public final Object run() {
        // A null map becomes JsonNull, and getAsJsonObject then throws.
        return GsonUtils.getGson().toJsonTree(params).getAsJsonObject();
    }
}
