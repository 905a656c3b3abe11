package com.sankuai.waimai.mach.manager_new.config;

import com.google.gson.Gson;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.singleton.e_2;

import rx.Subscription;

/**
 * The bundle config of the runtime, kept in storage "wm_mach" under "bundle_config" as JSON
 * {"bundles": [BundleInfo...]}.
 */
public final class MachRuntimeConfig {

    private static final String KEY = "bundle_config";

    private _BundleConfigRecord record;
    private Subscription subscription;
    private boolean disabled;

    private CIPStorageCenter storage() {
        return CIPStorageCenter.instance(e_2.b(), "wm_mach");
    }

    public _BundleConfigRecord getBundleConfigRecord() {
        return record;
    }

    public void loadBundleConfigRecord() {
        String json = storage().getString(KEY, null);
        record = json == null ? new _BundleConfigRecord() : new Gson().fromJson(json, _BundleConfigRecord.class);
    }

    /** Stores a received bundle config and makes it the current record. */
    public void saveBundleConfigRecord(String json) {
        storage().setString(KEY, json);
        loadBundleConfigRecord();
    }

    public void load() {
        loadBundleConfigRecord();
    }

    public void subscribe() {
    }

    public Subscription getSubscription() {
        return subscription;
    }

    public boolean isDisabled() {
        return disabled;
    }
}
