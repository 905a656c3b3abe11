/*
 * Registers the custom script APIs with the hosting runtime. Each call to getCustomApis builds
 * fresh instances of the five APIs, keyed by the names script uses to reach them, and all of them
 * share the one container context given at construction. The package contributes no native views.
 */
package com.meituan.android.neohybrid.kernel.recce.packages;

import androidx.annotation.NonNull;

import com.meituan.android.neohybrid.kernel.recce.customapi.AsyncBridgeApi;
import com.meituan.android.neohybrid.kernel.recce.customapi.LxReportApi;
import com.meituan.android.neohybrid.kernel.recce.customapi.NetworkApi;
import com.meituan.android.neohybrid.kernel.recce.customapi.RaptorReportApi;
import com.meituan.android.neohybrid.kernel.recce.customapi.SyncBridgeApi;
import com.meituan.android.neohybrid.protocol.context.ContainerContext;
import com.meituan.android.recce.bridge.BaseBridge;
import com.meituan.android.recce.context.RecceContext;
import com.meituan.android.recce.views.base.rn.pkg.ReccePackage;
import com.meituan.android.recce.views.base.rn.viewmanager.RecceViewManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CustomApiPackage implements ReccePackage {
    private final ContainerContext context;

    public CustomApiPackage(ContainerContext context) {
        this.context = context;
    }

    @Override
    public final Map<String, BaseBridge> getCustomApis() {
        // A new map and new API objects are made on every call, so lookups share no state except
        // the context.
        Map<String, BaseBridge> customApis = new HashMap<>();
        customApis.put("neo.bridge", new SyncBridgeApi(context));
        customApis.put("neo.bridge_async", new AsyncBridgeApi(context));
        customApis.put("", new LxReportApi(context));
        customApis.put("raptor", new RaptorReportApi(context));
        customApis.put("networkRequest", new NetworkApi(context));

        return customApis;
    }

    @NonNull
    @Override
    public final List<RecceViewManager> registerViewManagers(@NonNull final RecceContext recceContext) {
        // Returns the shared immutable empty list, so callers cannot add view managers to it.
        return Collections.emptyList();
    }
}
