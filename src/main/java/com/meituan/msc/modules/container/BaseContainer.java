/*
 * Base for a page container that lives inside a ContainerHost. attachHost must be called first,
 * because visibility, transparency, the Intent and the lifecycle state are all read through the
 * host, and the Activity is taken from it. The lifecycle callbacks update the paused flag and pass
 * the container to the optional PageStackManager listener on attach, resume, pause and visibility
 * change. A per-container id is generated on first creation or restored from saved state, and it
 * is returned as the page index.
 */
package com.meituan.msc.modules.container;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;

import com.meituan.msc.common.utils.DisplayUtil;
import com.meituan.msc.common.utils.IntentUtils;
import com.meituan.msc.modules.page.PageManager;
import com.meituan.msc.modules.reporter.MSCLogger;

public abstract class BaseContainer implements ContainerPage {
    protected Activity activity;
    /**
     * Set in onCreateContainer and written back by saveContainerId under the same key, so a
     * recreated container keeps its id.
     */
    private int containerId;
    protected PageStackManager listener;
    protected PageLoadReporter navigator;
    protected volatile PageManager page;
    protected boolean paused = false;
    private int stateCode;
    protected ContainerHost host;
    protected volatile boolean hidden;

    public final String getDataString() {
        Intent intent = getIntent();
        if (intent != null) {
            return intent.getDataString();
        }
        return null;
    }

    public final boolean isHostVisible() {
        return this.host.isHostVisible();
    }

    public final boolean isReuseDisabled() {
        Intent intent = getIntent();
        if (intent != null) {
            // Reuse counts as allowed when the extra is absent.
            return intent.getBooleanExtra("disableReuseAny", false);
        }
        return false;
    }

    public void onCreateContainer(Bundle bundle) {
        if (bundle == null) {
            // On fresh creation the id is the identity hash plus the uptime in milliseconds
            // narrowed to int. For example, hash 1000 and uptime 5000 give 6000. The int sum wraps
            // on overflow rather than failing.
            this.containerId = hashCode() + ((int) SystemClock.elapsedRealtime());
        } else {
            // On restore, Bundle.getInt yields 0 if the key was never stored by saveContainerId.
            this.containerId = bundle.getInt("containerId");
            MSCLogger.reportRestore();
        }
        // Runs after the id is set and relies on activity having been assigned earlier by
        // attachHost.
        DisplayUtil.updateMetrics(this.activity);
    }

    public final void attachHost(ContainerHost containerHost) {
        this.host = containerHost;
        this.activity = containerHost.getActivity();
    }

    public final void setState(boolean isHidden, int code) {
        this.hidden = isHidden;
        this.stateCode = code;
    }

    @Override
    public final boolean isTransparent() {
        return this.host.isHostTransparent();
    }

    @Override
    public final int getPageIndex() {
        return this.containerId;
    }

    @Override
    public final ContainerHost getPageView() {
        return this.host;
    }

    public final PageStackManager getListener() {
        return this.listener;
    }

    public final PageLoadReporter getNavigator() {
        return this.navigator;
    }

    protected final String getIntentExtra(String key) {
        return IntentUtils.getStringExtra(getIntent(), key);
    }

    public final boolean isBeforeCreated() {
        // True only while the host lifecycle is INITIALIZED or DESTROYED, the two states below
        // CREATED.
        return !getLifecycleState().isAtLeast(Lifecycle.State.CREATED);
    }

    public final boolean isHiddenState() {
        return this.hidden;
    }

    public final boolean isResumed() {
        return getLifecycleState().isAtLeast(Lifecycle.State.RESUMED);
    }

    public void onResumeContainer() {
        this.paused = false;
        PageStackManager pageStackManager = this.listener;
        if (pageStackManager != null) {
            // Resume clears the paused flag and announces the container to the listener.
            // onPauseContainer does the reverse, calling onPageRemoved.
            pageStackManager.onPageAdded(this);
        }
    }

    public final BaseContainer setListener(PageStackManager pageStackManager) {
        this.listener = pageStackManager;
        return this;
    }

    @Override
    public final boolean isLoading() {
        // A container counts as loading whenever its host is not visible, so this is always the
        // opposite of isHostVisible.
        return !isHostVisible();
    }

    @Override
    public final Intent getIntent() {
        return this.host.getIntent();
    }

    @Override
    public final boolean isPaused() {
        return this.paused;
    }

    @Override
    public final int getStatus() {
        return this.stateCode;
    }

    @Override
    @NonNull
    public final Activity getActivity() {
        return this.activity;
    }

    @Override
    public final Lifecycle.State getLifecycleState() {
        return this.host.getLifecycle().getCurrentState();
    }

    public void onPauseContainer() {
        this.paused = true;
        PageStackManager pageStackManager = this.listener;
        if (pageStackManager != null) {
            pageStackManager.onPageRemoved(this);
        }
    }

    public void onVisibilityChanged(boolean visible) {
        PageStackManager pageStackManager = this.listener;
        if (pageStackManager != null) {
            pageStackManager.pushPage(this, visible);
        }
    }

    public void onAttachContainer() {
        PageStackManager pageStackManager = this.listener;
        if (pageStackManager != null) {
            pageStackManager.addPage(this);
        }
    }

    public void saveContainerId(Bundle bundle) {
        // The bundle must be non-null. onCreateContainer reads this value back when the container
        // is restored.
        bundle.putInt("containerId", this.containerId);
    }
}
