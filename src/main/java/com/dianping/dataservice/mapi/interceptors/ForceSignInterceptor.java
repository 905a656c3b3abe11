/*
 * Applies the RequestProcessor carried by a MapiRequestBuilder request tag, but only while risk
 * interception is switched off; responses pass through untouched.
 */
package com.dianping.dataservice.mapi.interceptors;

import androidx.annotation.NonNull;

import com.dianping.dataservice.mapi.MapiRequestBuilder;
import com.dianping.dataservice.mapi.utils.MapiConfigs;
import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;

final class ForceSignInterceptor extends BaseMapiInterceptor {

    public ForceSignInterceptor() {
        super("Mapi Force Sign");
    }

    @NonNull
    @Override
    final Request processRequest(Request request) {
        // 读取 request 配置的 Processor
        if (MapiConfigs.getInstance().isRiskInterceptEnabled()) {
            // With risk interception on, this step does nothing, so the tag's processor is not
            // applied here.
            return request;
        }

        Object tag = request.tag();
        MapiRequestBuilder.RequestProcessor processor = tag instanceof MapiRequestBuilder ? ((MapiRequestBuilder) tag).getProcessor() : null;
        // If the processor returns null or throws, the previous request is kept; a throwable is
        // only printed.
        if (processor != null) {
            try {
                Request processed = processor.processRequest(request);
                if (processed != null) {
                    request = processed;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        return request;
    }

    @NonNull
    @Override
    final Response processResponse(Response response) {
        return response;
    }
}
