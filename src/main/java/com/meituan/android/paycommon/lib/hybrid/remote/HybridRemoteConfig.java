package com.meituan.android.paycommon.lib.hybrid.remote;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.paybase.utils.JsonBean;

/**
 * How a business page is opened from the pay container: in which web container, and how long the
 * first load and a reload may take, in milliseconds.
 */
@JsonBean
public class HybridRemoteConfig {
    private String container;

    @SerializedName("load_timeout")
    private long loadTimeout;

    @SerializedName("reload_timeout")
    private long reloadTimeout;

    public String getContainer() {
        return container;
    }

    public long getLoadTimeout() {
        return loadTimeout;
    }

    public long getReloadTimeout() {
        return reloadTimeout;
    }
}
