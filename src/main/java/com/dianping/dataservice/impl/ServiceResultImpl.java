/*
 * Immutable holder of a result object and an extra object. Both are set once in the constructor
 * and read back through final getters.
 */
package com.dianping.dataservice.impl;

import com.dianping.dataservice.ServiceResult;

public class ServiceResultImpl implements ServiceResult {
    private Object extra;
    private Object result;

    public ServiceResultImpl(Object result, Object extra) {
        this.result = result;
        this.extra = extra;
    }

    public final Object getExtra() {
        return this.extra;
    }

    @Override // com.dianping.dataservice.ServiceResult
    public final Object result() {
        return this.result;
    }
}
