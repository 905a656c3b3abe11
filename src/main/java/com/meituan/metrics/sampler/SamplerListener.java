package com.meituan.metrics.sampler;

import android.app.Activity;

/**
 * Told of page changes by the sampler manager: a page entered, page objects (fragments, MRN or
 * web pages) added to and removed from an activity.
 */
public interface SamplerListener {
    void enterPage(Activity activity);

    void onPageObjectAdded(Activity activity, Object fragment, Object page);

    void onPageObjectRemoved(Activity activity, Object page);
}
