/*
 * Picks a PluginResource for a name from the merged plugin map, guided by screen density. The
 * device dpi is first snapped down to one of six standard buckets. Then the candidate list for the
 * name is scanned; a name with no entry yields null.
 */
package com.meituan.roodesign.resfetcher.runtime;

import android.content.Context;

import com.meituan.roodesign.resfetcher.plugin.PluginResource;

import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class ResourceResolver {
    /**
     * Must stay in ascending order, because the scan below walks down from index 5. For example,
     * 420 dpi skips 640 and 480 and picks 320, while 100 dpi matches no bucket and keeps 640.
     */
    private static final int[] densityBuckets = new int[]{120, 160, 240, 320, 480, 640};

    public static PluginResource findBestResource(Context context, Map<String, List<PluginResource>> resourceMap, String id) {
        int densityDpi = context.getResources().getDisplayMetrics().densityDpi;
        // Highest density bucket not above the device density, else the highest bucket
        int mockDensityDpi = densityBuckets[5];
        for (int i = 5; i >= 0; i--) {
            if (densityDpi - densityBuckets[i] >= 0) {
                mockDensityDpi = densityBuckets[i];
                break;
            }
        }
        PluginResource fallback = null;
        if (resourceMap.containsKey(id)) {
            PluginResource preferred = null;
            for (PluginResource pluginResource : resourceMap.get(id)) {
                // A null entry in a candidate list throws NullPointerException rather than being
                // skipped.
                Objects.requireNonNull(pluginResource);
                if (mockDensityDpi == 0) {
                    return pluginResource;
                }
                if (mockDensityDpi < 0 && preferred == null) {
                    preferred = pluginResource;
                }
                if (mockDensityDpi > 0 && fallback == null) {
                    fallback = pluginResource;
                }
            }
            return preferred != null ? preferred : fallback;
        }
        return fallback;
    }
}
