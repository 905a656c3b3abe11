package com.meituan.android.neohybrid.core;

import android.app.Activity;

import com.meituan.android.neohybrid.core.config.NeoConfig;

/**
 * What hosts a hybrid page for its components: the activity and the page's config.
 */
public interface NeoHost {

    Activity getActivity();

    NeoConfig getConfig();
}
