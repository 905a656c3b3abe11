package com.meituan.android.mrn.base.service;

import com.meituan.android.newarch.base.service.ServiceCallback;

/**
 * A service MRN offers by key through the ServiceLoader (for example "mrn.babel.report").
 */
public interface IMrnService {
    void invoke(Object payload, ServiceCallback callback);
}
