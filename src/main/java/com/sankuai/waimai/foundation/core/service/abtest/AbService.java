package com.sankuai.waimai.foundation.core.service.abtest;

/**
 * The A/B test service, found through the service router: the strategy of a test by its key, or
 * null when this device is in none.
 */
public interface AbService {
    ABStrategy getStrategy(String key);
}
