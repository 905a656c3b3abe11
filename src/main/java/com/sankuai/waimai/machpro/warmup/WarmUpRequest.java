package com.sankuai.waimai.machpro.warmup;

import java.util.List;

/**
 * A bundle to warm up, with its sub-bundles.
 */
public class WarmUpRequest {
    public String bundleName;
    public List<String> subBundles;
}
