package com.dianping.nvnetwork.cache;

/**
 * The response cache of an nvnetwork service. The service in this build keeps no cache.
 */
public interface CacheService {
}
