package com.meituan.android.sakbus.service;

import android.content.Context;

/**
 * One call of a bus service method: the service instance id, the method name and the caller's
 * context.
 */
public class BusRequest {

    private final String serviceId;
    private final String methodName;
    private final Context context;

    public BusRequest(String serviceId, String methodName, Context context) {
        this.serviceId = serviceId;
        this.methodName = methodName;
        this.context = context;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getMethodName() {
        return methodName;
    }

    public Context getContext() {
        return context;
    }
}
