/*
 * Adapts the metrics FFP provider interface to this library. Activity tags come from the activity
 * itself or from its first visible tag-providing fragment. General tags come from WeaverTagManager
 * with the given timeout, and page tags come from FfpTagFinder.
 */
package com.meituan.android.common.weaver.impl.rfc;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.meituan.android.common.weaver.impl.WeaverTagManager;
import com.meituan.android.common.weaver.interfaces.payload.FfpTagProvider;
import com.meituan.metrics.MetricsFFPProvider;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MetricsFFPImpl implements MetricsFFPProvider {

    @Override
    public Map<String, Object> getFfpTags(Activity activity) {
        try {
            if (activity instanceof FfpTagProvider) {
                // The result is a new HashMap, so callers can change it without touching the
                // provider's own map.
                return new HashMap<>(((FfpTagProvider) activity).ffpTags());
            } else if (activity instanceof FragmentActivity) {
                List<Fragment> fragments = ((FragmentActivity) activity).getSupportFragmentManager().getFragments();
                if (fragments != null) {
                    for (Fragment fragment : fragments) {
                        // Only the first visible providing fragment in the manager's list is used,
                        // and hidden ones are skipped.
                        if (fragment instanceof FfpTagProvider && fragment.isVisible()) {
                            return new HashMap<>(((FfpTagProvider) fragment).ffpTags());
                        }
                    }
                }
            }
        } catch (Throwable e) {
            // Any failure, including a null map from ffpTags, falls through to the empty map
            // below.
            e.getMessage();
        }

        return Collections.emptyMap();
    }

    @Override
    public Map<String, Object> getTags(long timeout) {
        return WeaverTagManager.getInstance().getTags(timeout);
    }

    @Override
    public Map<String, Object> getPageTags(Activity activity, String pageKey, String pageBizType) {
        return FfpTagFinder.findPageTags(activity, pageKey, pageBizType);
    }
}
