/*
 * Handles the "raptor" action by reading a name, a tags object and a numeric values array from
 * params. It converts the values to a list of floats and passes them to the report service's
 * reportRaptor, then answers 200.
 */
package com.meituan.android.neohybrid.app.base.bridge.command;

import androidx.annotation.NonNull;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.meituan.android.neohybrid.app.base.service.ReportServiceImpl;
import com.meituan.android.neohybrid.protocol.bridge.NeoBridge;
import com.meituan.android.neohybrid.protocol.context.ContainerContext;
import com.meituan.android.neohybrid.protocol.services.ReportService;

import java.util.ArrayList;

public class RaptorBridgeCommand extends NeoBridge {
    @Override
    protected final JsonObject execute2(@NonNull ContainerContext context, JsonObject params) {

        ReportService reportService = context.getFrameworkContext().getServiceManager().getReportService();

        //{"name":"any string","tags":{"id":"201705"},"values":[100]}
        String name = params.get("name").getAsString();
        // Nothing is checked before these reads, so a missing name or values ends in an exception
        // instead of a 4xx result.
        JsonObject tags = params.getAsJsonObject("tags");
        JsonArray values = params.get("values").getAsJsonArray();
        // Each element is read with getAsFloat, so [100] becomes [100.0f].
        ArrayList<Float> list = new ArrayList<>();
        for (int i = 0; i < values.size(); i++) {
            list.add(values.get(i).getAsFloat());
        }

        ((ReportServiceImpl) reportService).reportRaptor(context, name, tags, list);

        return buildResult(200, "", null);
    }

    /**
     * @return action 名称
     */
    @NonNull
    @Override
    public final String getAction() {
        return "raptor";
    }
}
