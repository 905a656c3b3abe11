/*
 * Holds what a container passes to its plugins, filled through chained append calls that each
 * return the same instance. Activity, scene and React context are kept as weak references, so
 * their getters return null once those objects are collected. The URL, names and extras are held
 * strongly.
 */
package com.meituan.android.mrn.containerplugin.plugincore;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.ReactContext;
import com.meituan.android.mrn.container.IMRNScene;
import com.meituan.android.mrn.router.MRNURL;

import java.lang.ref.WeakReference;

public class ContainerParams {
    private WeakReference<IMRNScene> mContainerRef;
    private WeakReference<Activity> mActivityRef;
    private WeakReference<ReactContext> mReactContextRef;

    private MRNURL mUrl;
    private @Nullable
    String mBundleName;
    private @Nullable
    String mComponentName;
    @Nullable
    private Bundle mExtras;
    /**
     * getRootTag returns -1 for a fresh instance.
     */
    private int mRootTag = -1;

    @Nullable
    public Activity getActivity() {
        // Null both when no activity was appended and when the appended one has since been
        // garbage-collected.
        return mActivityRef == null ? null : mActivityRef.get();
    }

    @Nullable
    public Context getContext() {
        // Returns the application context of the held React context rather than the React context
        // itself, and null when none is held or it was collected.
        if (mReactContextRef != null && mReactContextRef.get() != null) {
            return mReactContextRef.get().getApplicationContext();
        }
        return null;
    }

    public ContainerParams appendActivity(@NonNull Activity activity) {
        this.mActivityRef = new WeakReference<Activity>(activity);
        return this;
    }

    public ContainerParams appendBundleName(@Nullable String bundleName) {
        this.mBundleName = bundleName;
        return this;
    }

    public ContainerParams appendComponentName(@Nullable String componentName) {
        this.mComponentName = componentName;
        return this;
    }

    public ContainerParams appendExtras(@Nullable Bundle extras) {
        this.mExtras = extras;
        return this;
    }

    public ContainerParams appendMRNScene(@Nullable IMRNScene mrnScene) {
        // A null scene still creates a reference, so getMRNScene returns null in that case as
        // well.
        this.mContainerRef = new WeakReference<IMRNScene>(mrnScene);
        return this;
    }

    public ContainerParams appendUri(@Nullable MRNURL url) {
        this.mUrl = url;
        return this;
    }

    @Nullable
    public String getBundleName() {
        return mBundleName;
    }

    @Nullable
    public String getComponentName() {
        return mComponentName;
    }

    @Nullable
    public Bundle getExtras() {
        return mExtras;
    }

    @Nullable
    public IMRNScene getMRNScene() {
        return mContainerRef == null ? null : mContainerRef.get();
    }

    @Nullable
    public MRNURL getMRNUrl(){
        return mUrl;
    }

    public int getRootTag() {
        return mRootTag;
    }
}
