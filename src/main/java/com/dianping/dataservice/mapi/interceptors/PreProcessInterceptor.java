/*
 * Runs the RequestProcessor supplied at chain build time on every request and leaves responses
 * unchanged. If the processor returns null, BaseMapiInterceptor logs a warning and forwards the
 * unmodified request.
 */
package com.dianping.dataservice.mapi.interceptors;

import androidx.annotation.NonNull;

import com.dianping.dataservice.mapi.MapiRequestBuilder;
import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;

final class PreProcessInterceptor extends BaseMapiInterceptor {

    private final MapiRequestBuilder.RequestProcessor processor;

    public PreProcessInterceptor(MapiRequestBuilder.RequestProcessor processor) {
        super("Mapi Pre Process");
        this.processor = processor;
    }

    @NonNull
    @Override
    final Request processRequest(Request request) {
        return processor.processRequest(request);
    }

    @NonNull
    @Override
    final Response processResponse(Response response) {
        return response;
    }
}
