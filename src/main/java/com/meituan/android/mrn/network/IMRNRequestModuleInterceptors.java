package com.meituan.android.mrn.network;

import java.util.Collection;
import java.util.Map;

/**
 * Request interceptors a business adds to the MRN request module; registered in the ServiceLoader.
 */
public interface IMRNRequestModuleInterceptors {
    Collection<MRNRequestModuleInterceptor> getRequestModuleInterceptors();

    Map<String, MRNRequestModuleInterceptor> getRequestModuleInterceptorsByChannel();
}
