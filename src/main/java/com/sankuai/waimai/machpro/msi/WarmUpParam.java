package com.sankuai.waimai.machpro.msi;

import java.util.List;

/**
 * The "preload" request: the bundle, whether to warm it up now, and its sub-bundles.
 */
public class WarmUpParam {
    public String bundleName;
    public boolean warmUpBundle;
    public List<String> subBundles;
}
