package com.meituan.android.neohybrid.protocol.services;

/**
 * App-wide objects the container's plugins share, by type.
 */
public interface ContextService {

    <T> T getService(Class<T> type);

    <T> void putService(Class<T> type, T service);
}
