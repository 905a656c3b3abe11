package com.dianping.dataservice.cache;

/**
 * The cache of a data service. MApi keeps no cache in this build.
 */
public interface CacheService {
}
