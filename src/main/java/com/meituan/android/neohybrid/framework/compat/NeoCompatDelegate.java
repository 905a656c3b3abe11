/*
 * Concrete container that a hosting Activity or Fragment drives by forwarding its own callbacks.
 * Each method logs a tag, then hands the event to the kernel and to the view lifecycle dispatcher.
 * createView attaches the kernel, builds its view and loads the configured URL.
 * onSaveInstanceState and onCreate together carry the argument bundle across re-creation.
 * Instances come only from create, and most methods call the kernel directly, so they assume one
 * was found.
 */
package com.meituan.android.neohybrid.framework.compat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.android.neohybrid.framework.container.ContainerAdapter;
import com.meituan.android.neohybrid.framework.container.ContainerHost;

public final class NeoCompatDelegate extends NeoCompatBase {

    private NeoCompatDelegate(Context context, @NonNull Bundle bundle) {
        super(context, bundle);
    }

    public static NeoCompatDelegate create(Context context, @NonNull Bundle bundle) {
        NeoCompatDelegate neoCompatDelegate = new NeoCompatDelegate(context, bundle);
        return neoCompatDelegate;
    }

    @Override
    public final void destroy() {
        // Steps run in order until one throws; that exception is discarded and the later release
        // steps do not run.
        try {
            this.appService.log("onCompatDestroy", "h");
            this.kernel.onDestroy();
            this.lifecycleDispatcher.dispatchResume();
            this.lifecycleDispatcher.clearLifecycles();
            this.containerLifecycle.clearLifecycles();
            ((ContainerAdapter) this.context.getContainerAdapter()).release();
            ((ContainerHost) this.context.getContainerState()).release();
        } catch (Exception e) {
        }
    }

    public final void onActivityCreated(@Nullable Bundle saveInstanceState) {
        this.appService.log("onCompatActivityCreated", "h");
        this.kernel.onActivityCreated(saveInstanceState);
    }

    public final void onActivityResult(int i, int i2, Intent intent) {
        this.appService.log("onCompatActivityResult", "h");
        this.kernel.onActivityResult(i, i2, intent);
    }

    public final boolean onBackPressed() {
        this.appService.log("onCompatBackPressed", "h");
        return this.kernel.onBackPressed();
    }

    public final void onCreate(@Nullable Bundle saveInstanceState) {
        this.appService.log("onCompatCreate", "h");
        // Saved arguments are used only when none came in through the constructor.
        if (this.arguments == null && saveInstanceState != null) {
            this.arguments = saveInstanceState.getBundle("neo_extra_container_arguments_key");
        }
        ((ContainerHost) this.context.getContainerState()).put("is_saved_state", Boolean.valueOf(saveInstanceState != null));
        // A preloaded container gets no create timestamp here.
        if (!this.context.getContainerConfig().getNeoConfig().isPreload()) {
            ((ContainerHost) this.context.getContainerState()).put("neo_container_create_timestamp", Long.valueOf(System.currentTimeMillis()));
        }
        this.lifecycleDispatcher.dispatchCreate();
    }

    public final View createView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup) {
        // The kernel must be attached before it creates its view and loads the URL. The URL comes
        // from the NeoConfig built in the constructor, so arguments restored in onCreate do not
        // change it.
        this.kernel.attach(this.context, this.arguments);
        View view = this.kernel.createView(layoutInflater, viewGroup);
        this.kernel.loadUrl(this.config.getUrl());
        this.containerLifecycle.dispatchResume();
        this.lifecycleDispatcher.dispatchViewCreated(view);
        return view;
    }

    public final void onPause() {
        this.appService.log("onCompatPause", "h");
        this.lifecycleDispatcher.dispatchDestroy();
        this.kernel.onPause();
    }

    public final void onPreloadUsed() {
        this.appService.log("onCompatPreloadUsed", "h");
        this.kernel.onPreloadUsed();
        this.lifecycleDispatcher.dispatchFinish();
    }

    public final void onRequestPermissionsResult(int i, @NonNull String[] stringArr, @NonNull int[] iArr) {
        this.appService.log("onCompatRequestPermissionsResult", "h");
        this.kernel.onRequestPermissionsResult(i, stringArr, iArr);
    }

    public final void onResume() {
        this.appService.log("onCompatResume", "h");
        this.kernel.onResume();
        this.lifecycleDispatcher.dispatchDetach();
    }

    public final void onSaveInstanceState(Bundle saveInstanceState) {
        this.appService.log("onCompatSaveInstanceState", "h");
        this.kernel.onSaveInstanceState(saveInstanceState);
        // Written under the same key that onCreate reads back.
        saveInstanceState.putBundle("neo_extra_container_arguments_key", this.arguments);
    }

    public final void onStart() {
        this.appService.log("onCompatStart", "h");
        this.kernel.onStart();
        // The kernel is notified first on start, while onStop notifies the dispatcher before
        // stopping the kernel.
        this.lifecycleDispatcher.dispatchStart();
    }

    public final void onStop() {
        this.appService.log("onCompatStop", "h");
        this.lifecycleDispatcher.dispatchStop();
        this.kernel.onStop();
    }

    public final void onViewCreated(View view) {
        this.appService.log("onCompatViewCreated", "h");
        this.lifecycleDispatcher.dispatchViewChanged(view);
    }
}
