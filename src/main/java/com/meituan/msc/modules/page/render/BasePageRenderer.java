/*
 * Extends PageRenderer with page lifecycle flags and an abstract contract that concrete renderers
 * fill in for engine binding, page status, custom keys, pending and preload path sets, and WebView
 * error handling. Subclasses write the ready flags and the final getters only read them.
 * Visibility is the one flag with a public setter.
 */
package com.meituan.msc.modules.page.render;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.msc.modules.engine.ContainerInfo2;
import com.meituan.msc.modules.page.render.webview.ErrorListener;

import java.util.List;
import java.util.Set;

public abstract class BasePageRenderer extends PageRenderer {

    protected boolean pageReady;
    protected boolean domReady;

    protected int stateCode = 0;

    /**
     * Volatile, so a change made through setVisible on one thread is seen by isVisible on any
     * other. It starts as true until something calls setVisible(false).
     */
    private volatile boolean visible = true;


    public final boolean isPageReady() {
        return pageReady;
    }

    public abstract boolean isMetricsEnabled();

    public final boolean isDomReady() {
        return domReady;
    }

    public abstract boolean isRenderFinished();

    public final boolean isVisible() {
        return visible;
    }

    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    public abstract void applyEngineState(@Nullable ContainerInfo2 engine, boolean syncPreCreateStatus);

    public abstract void onEngineAttached(@Nullable ContainerInfo2 engine);

    public abstract void setPageStatus(String path, boolean isPreCreated);

    public abstract void setCustomKeys(@Nullable List<String> customKeys);

    public abstract boolean hasPendingUpdate();

    @NonNull
    public abstract Set<String> getPendingPaths();

    @NonNull
    public abstract Set<String> getPreloadPaths();

    public abstract BasePageRenderer withWebViewOptions(ErrorListener errorListener);
}
