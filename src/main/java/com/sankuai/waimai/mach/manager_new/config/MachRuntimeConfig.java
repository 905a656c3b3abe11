package com.sankuai.waimai.mach.manager_new.config;

import com.google.gson.Gson;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.singleton.ContextSingleton;

import com.sankuai.waimai.mach.manager.download.update.BundleInfo;
import com.sankuai.waimai.mach.manager_new.MachBundleManager;
import com.sankuai.waimai.machpro.predownload.PreDownloader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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
        return CIPStorageCenter.instance(ContextSingleton.getInstance(), "wm_mach");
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

    /**
     * Hands the downloader the configured bundles whose name or machId is among the
     * comma-separated names.
     */
    public void preDownloadBundles(String names, PreDownloader downloader) {
        if (record == null) {
            loadBundleConfigRecord();
        }
        List<String> wanted = Arrays.asList(names.split(","));
        List<BundleInfo> found = new ArrayList<>();
        for (BundleInfo info : record.getLocalBundle()) {
            if (wanted.contains(info.getName()) || wanted.contains(info.getMachId())) {
                found.add(info);
            }
        }
        downloader.checkAndDownload(found);
    }

    public void load() {
        loadBundleConfigRecord();
    }

    public void subscribe() {
    }

    public Subscription getSubscription() {
        return subscription;
    }

    /** The bundle manager once it runs, else null. */
    public MachBundleManager getBundleManager() {
        return MachBundleManager.getInstance().isInitialized() ? MachBundleManager.getInstance() : null;
    }

    public boolean isDisabled() {
        return disabled;
    }
}
