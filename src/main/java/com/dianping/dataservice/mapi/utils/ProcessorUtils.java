package com.dianping.dataservice.mapi.utils;

import com.dianping.dataservice.mapi.MapiRequestBuilder;
import com.dianping.nvnetwork.Request;

/**
 * Runs a request processor; with none, or when it gives null, the request goes on unchanged.
 */
public final class ProcessorUtils {

    private ProcessorUtils() {
    }

    public static Request process(Request request, MapiRequestBuilder.RequestProcessor processor) {
        if (processor == null) {
            return request;
        }
        Request processed = processor.processRequest(request);
        return processed == null ? request : processed;
    }
}
