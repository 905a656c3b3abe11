/*
 * Packs the report fields a script passes in into one JSON object and hands it as a string to a
 * container bridge without waiting for a reply. The caller gets a fixed acknowledgement instead of
 * a bridge result.
 */
package com.meituan.android.neohybrid.kernel.recce.customapi;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.meituan.android.neohybrid.app.base.bridge.BridgeManagerImpl;
import com.meituan.android.neohybrid.protocol.context.ContainerContext;
import com.meituan.android.recce.bridge.RecceInterface;

public final class LxReportApi extends CustomApiBase {

    @RecceInterface(paramsList = {"log_type", "cid", "bid", "page_info_key", "val_lab", "tag", "category"}, resultList = {})
    public final byte[] reportLx(final String logType,
                                 final String cid,
                                 final String bid,
                                 final String pageInfoKey,
                                 final JsonObject valLab,
                                 final JsonObject tag,
                                 final String category) {
        String biz_code = context.getServices().getAppInfo().getAppName();
        JsonObject jsonObject = new JsonObject();
        // The category falls back to "forex_pay" only when it is null or empty and the app name is
        // "Sailor". Any other case keeps the given value, so an empty category from another app
        // stays empty.
        jsonObject.addProperty("category", TextUtils.isEmpty(category) && "Sailor".equals(biz_code) ? "forex_pay" : category);
        jsonObject.addProperty("log_type", logType);
        jsonObject.addProperty("page_info_key", pageInfoKey);
        jsonObject.addProperty("", cid);
        jsonObject.addProperty("", bid);
        jsonObject.add("", valLab);
        jsonObject.add("tag", tag);
        ((BridgeManagerImpl) context.getServices().getBridgeManager()).getBridge("").invoke(context, "", jsonObject.toString(), null);
        // Returns the bytes of "1" whatever the bridge did, since the null callback above means no
        // outcome comes back here.
        return ("1").getBytes();
    }

    public LxReportApi(ContainerContext context) {
        super(context);
    }
}
