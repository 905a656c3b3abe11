/*
 * Holds the options for loading a Bundle: the BundleInfo metadata in its own field, and the
 * load-for-future flag, delete mode and arbitrary string values as keys in an android.os.Bundle of
 * extras. Setters write those keys and getters read them back with a fixed default when a key was
 * never written.
 */
package com.sankuai.waimai.mach.manager_new.options;

import android.os.Bundle;

import com.sankuai.waimai.mach.manager.download.update.BundleInfo;
import com.sankuai.waimai.mach.manager_new.common.BundleUtils2;

/**
 * BundleLoadParams 用于加载 Bundle 时的参数信息.
 */
public final class BundleLoadParams {

    /**
     * 额外的信息.
     */
    private Bundle extras = new Bundle();

    /**
     * Bundle 元信息.
     */
    private BundleInfo bundleInfo;

    /**
     * 是否是为了“以后”而 load.
     */
    public final boolean isLoadForFuture() {
        return extras.getBoolean("load_for_future", false);
    }

    /**
     * 获取Bundle元信息.
     */
    public final BundleInfo getBundleInfo() {
        return bundleInfo;
    }

    public final int getDeleteMode() {
        // Returns -1 until setDeleteMode has been called.
        return extras.getInt("delete_mode", -1);
    }

    public final String getExtraString(final String key) {
        // Returns an empty string, not null, when the key is absent or was stored with a null
        // value.
        return extras.getString(key, "");
    }

    public final String getBundleInfoJson() {
        // Gives an empty string rather than null before setBundleInfo has supplied metadata.
        return bundleInfo != null ? BundleUtils2.toDisplayString(bundleInfo) : "";
    }

    /**
     * 标记是为了“以后”而 load.
     */
    public final void markLoadForFuture() {
        extras.putBoolean("load_for_future", true);
    }

    public final void setDeleteMode(int deleteMode) {
        extras.putInt("delete_mode", deleteMode);
    }

    public final void putExtraString(final String key, final String value) {
        extras.putString(key, value);
    }

    public final void setBundleInfo(final BundleInfo bundleInfo) {
        this.bundleInfo = bundleInfo;
    }
}
