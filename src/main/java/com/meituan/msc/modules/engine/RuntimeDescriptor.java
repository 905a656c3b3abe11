/*
 * Per-engine record that pairs an engine with its app id, an optional publish id, preload and
 * keep-alive flags, and a pending update version. isCompatibleWithUpdate compares the publish id
 * and the update version through UpdateManager.
 */
package com.meituan.msc.modules.engine;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.msc.modules.update.UpdateManager;

/**
 * 描述单个MSCRuntime对象的信息
 */
public final class RuntimeDescriptor {

    private final String appId;

    @Nullable
    private volatile String publishId;

    private final MSCEngine runtime;

    public volatile boolean preloaded;
    public volatile boolean keepAlive;
    public boolean ready;

    private volatile String updateVersion;

    RuntimeDescriptor(String appId, @Nullable String publishId, MSCEngine runtime) {
        this.appId = appId;
        this.publishId = publishId;
        this.runtime = runtime;
    }

    public final boolean hasActivePage() {
        return runtime.getPageState().hasActivePage();
    }

    public final MSCEngine getRuntime() {
        return runtime;
    }

    @Nullable
    public final String getPublishId() {
        return publishId;
    }

    /**
     * Without a publish id, or without an update version, there is nothing to compare, so the
     * engine counts as compatible; for example, a null publishId gives true whatever version was
     * set. UpdateManager.isCompatible is asked only when both values are non-empty.
     */
    public final synchronized boolean isCompatibleWithUpdate() {
        if (TextUtils.isEmpty(publishId)) {
            return true;
        }
        if (TextUtils.isEmpty(updateVersion)) {
            return true;
        }
        return UpdateManager.getInstance().isCompatible(updateVersion, publishId);
    }

    /**
     * Shares the instance lock with isCompatibleWithUpdate, so a version change cannot land
     * between that method's two reads of updateVersion.
     */
    public final synchronized void setUpdateVersion(@NonNull String version) {
        updateVersion = version;
    }

    public final String getAppId() {
        return appId;
    }

    public final boolean isPreloaded() {
        return preloaded;
    }

    public final boolean isKeepAlive() {
        return keepAlive;
    }

    public final void setPreloaded(boolean preloaded) {
        this.preloaded = preloaded;
    }

    public final void setKeepAlive(boolean keepAlive) {
        this.keepAlive = keepAlive;
    }

    public final void setPublishId(@NonNull String publishId) {
        this.publishId = publishId;
    }
}
