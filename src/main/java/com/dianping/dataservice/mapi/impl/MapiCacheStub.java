/*
 * Cache service with no members of its own beyond a no-argument constructor.
 */
package com.dianping.dataservice.mapi.impl;

@Deprecated
final class MapiCacheStub implements com.dianping.dataservice.cache.CacheService {
    public MapiCacheStub() {
    }
}
