/*
 * Forwards an analytics log event from the page to the framework's report service and answers 200
 * once the report call returns.
 */
package com.meituan.android.neohybrid.app.base.bridge.command;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.meituan.android.neohybrid.app.base.service.ReportServiceImpl;
import com.meituan.android.neohybrid.protocol.bridge.NeoBridge;
import com.meituan.android.neohybrid.protocol.context.ContainerContext;
import com.meituan.android.neohybrid.protocol.services.ReportService;

/**
 * lx
 */
public class LxBridgeCommand extends NeoBridge {

    @NonNull
    @Override
    public final String getAction() {
        return "lx";
    }

    @Override
    protected final JsonObject execute2(ContainerContext wrapper, JsonObject inputParams) {
        // The report service must be a ReportServiceImpl, because the cast below fails for any
        // other implementation.
        ReportService reportService = wrapper.getFrameworkContext().getServiceManager().getReportService();
        // category, page_info_key, log_type, val_cid and val_bid are required strings, and a
        // missing one throws before reporting; absent val_lab or tag are passed on as null.
        String category = inputParams.get("category").getAsString();
        String pageInfoKey = inputParams.get("page_info_key").getAsString();
        String statisticType = inputParams.get("log_type").getAsString();
        String valCid = inputParams.get("val_cid").getAsString();
        String valBid = inputParams.get("val_bid").getAsString();
        JsonObject valLab = inputParams.getAsJsonObject("val_lab");
        JsonObject tag = inputParams.getAsJsonObject("tag");
        ((ReportServiceImpl) reportService).reportLx(wrapper, category, pageInfoKey, statisticType, valCid, valBid, valLab, tag);
        return buildResult(200, "", null);
    }
}
