/*
 * Loading view provider that inflates a fixed layout resource for each request.
 */
package com.meituan.android.mrn.config;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;

import com.meituan.android.mrn.container.MRNContainerType;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

public final class MRNLoadingViewProviderImp implements IMRNLoadingViewProvider {

    /**
     * Layout resource id inflated for every loading view; the provider holds no other state, which
     * is why destroy has nothing to release.
     */
    private final int layoutId;

    public MRNLoadingViewProviderImp(int resLayoutId) {
        this.layoutId = resLayoutId;
    }

    @Override
    public void destroy() {
    }

    @NotNull
    @Override
    public View createLoadingView(Context context, Uri sourceUri, Activity ownerActivity) {
        // The three-argument form passes a null container type, so both forms build the same view.
        return createLoadingView(context, sourceUri, ownerActivity, null);
    }

    @NotNull
    @Override
    public View createLoadingView(Context context, Uri sourceUri, Activity ownerActivity, MRNContainerType containerType) {
        // Inflates with a null parent, so each call returns a new detached view; the source URI,
        // activity and container type are not used.
        return LayoutInflater.from(context).inflate(layoutId, null);
    }

    // The remaining members delegate to the interface's default implementations.
    @Override
    public final boolean blockLoadingWhenDebug() {
        return LoadingViewProviderDefaults.blockLoadingWhenDebug(this);
    }

    @Override
    public final String getLoadingType() {
        return LoadingViewProviderDefaults.getLoadingType(this);
    }

    @Override
    public final Map snapshotTags() {
        return LoadingViewProviderDefaults.snapshotTags(this);
    }

    @Override
    public final void tryReloadMRNBox(Uri uri) {
        LoadingViewProviderDefaults.tryReloadMRNBox(this, uri);
    }
}
