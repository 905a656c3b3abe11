/*
 * Forwards a metric report from script, built from a name, a tag object and a value array, to the
 * container's "raptor" bridge as a JSON string without a callback, and answers the caller at once.
 */
package com.meituan.android.neohybrid.kernel.recce.customapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.meituan.android.neohybrid.app.base.bridge.BridgeManagerImpl;
import com.meituan.android.neohybrid.protocol.context.ContainerContext;
import com.meituan.android.recce.bridge.RecceInterface;

public final class RaptorReportApi extends CustomApiBase {

    @RecceInterface(paramsList = {"tags", "name", "values"})
    public final byte[] reportRaptor(final JsonObject tags, final String name, final JsonArray values) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("name", name);
        jsonObject.add("tags", tags);
        jsonObject.add("values", values);
        ((BridgeManagerImpl) context.getServices().getBridgeManager()).getBridge("raptor").invoke(context, "", jsonObject.toString(), null);
        // The "1" reply only confirms the hand-off, since no bridge result is awaited.
        return ("1").getBytes();
    }

    public RaptorReportApi(ContainerContext context) {
        super(context);
    }
}
