/*
 * Lazily created singleton that passes a request to a processor through ProcessorUtils.process.
 */
package com.dianping.dataservice.mapi;

import com.dianping.dataservice.mapi.utils.ProcessorUtils;
import com.dianping.nvnetwork.Request;

@Deprecated
public final class MapiDispatcher {

    /**
     * The JVM creates INSTANCE when getInstance first touches this holder class, and class
     * initialization makes that creation thread-safe without locking.
     */
    private static final class InstanceHolder {
        private static final MapiDispatcher INSTANCE = new MapiDispatcher();
    }

    public static MapiDispatcher getInstance() {
        return InstanceHolder.INSTANCE;
    }

    MapiDispatcher() {
    }

    public final Request dispatch(Request request, MapiRequestBuilder.RequestProcessor processor) {
        return ProcessorUtils.process(request, processor);
    }
}
