package com.meituan.android.neohybrid.protocol.app;

import com.sankuai.meituan.retrofit2.E;

import java.util.List;

/**
 * Supplies the host, interceptors and call factory for the retrofit2 network layer.
 */
public interface NetworkConfig {
    String getHost();

    List<E> getInterceptors();

    com.sankuai.meituan.retrofit2.raw.c_2.a_2 getCallFactory();
}
