package com.meituan.android.neohybrid.protocol.services;

/**
 * The name the service registry gives its network service.
 */
public interface CacheService extends NetworkService {
}
