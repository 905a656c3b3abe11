package com.meituan.android.mrn.prefetch;

import java.util.List;
import java.util.Map;

/**
 * One page-data request made ahead of its page: the request, its timing, cache state and result.
 */
public class PrefetchModel {
    public String schemaUrl;
    public String fullUrl;
    public String requestJson;
    public Map<String, Object> requestMap;
    public String prefetchStatus;
    public PrefetchCacheMode cacheMode = PrefetchCacheMode.ONCE;
    public long prefetchTime;
    public long requestStartTime;
    public long requestEndTime;
    /** When the page itself asked for the data. */
    public long receiveTime;
    public long cacheStartTime;
    /** How long the result stays usable, in ms. */
    public long cacheTime;
    public boolean statisticsValid;
    public boolean statisticsReady;
    public String availability;
    public String provide;
    public List<String> consumeList;
    public Object result;

    /** Whether the cached result is still usable. */
    public boolean isDataNoExpired() {
        return System.currentTimeMillis() - cacheStartTime < cacheTime;
    }

    /** The request time the page saved: the part of the request done before the page asked for the data. */
    public long getReduceTime() {
        if (receiveTime <= 0 || requestStartTime <= 0) {
            return 0;
        }
        long end = requestEndTime > 0 ? Math.min(requestEndTime, receiveTime) : receiveTime;
        return Math.max(0, end - requestStartTime);
    }
}
