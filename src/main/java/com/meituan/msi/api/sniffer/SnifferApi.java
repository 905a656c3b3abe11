/*
 * Forwards a log event from the MSI bridge to JarvisReporter, choosing whether to include the
 * description from the status field. It reports success after either call.
 */
package com.meituan.msi.api.sniffer;

import com.google.gson.JsonElement;
import com.meituan.android.common.sniffer.JarvisReporter;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.bean.MsiContext;

public class SnifferApi implements IMsiApi {

    @MsiApiMethod(name = "sendSnifferLog", request = SendSnifferLogParams.class)
    public void sendSnifferLog(SendSnifferLogParams params, MsiContext context) {
        // extra 需要转化为string
        String extra = null;
        if (params.extra != null) {
            // The JSON value is sent as its serialized text, and a missing extra stays null.
            extra = params.extra.toString();
        }
        // Only status 0 omits the description; any other value, negative included, sends it.
        if (params.status == 0) {
            JarvisReporter.reportLog(params.business, params.module, params.type, extra);
        } else {
            JarvisReporter.reportLogWithDescribe(params.business, params.module, params.type, params.describe, extra);
        }
        context.onSuccess(null);
    }
}
