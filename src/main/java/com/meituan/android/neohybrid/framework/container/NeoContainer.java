package com.meituan.android.neohybrid.framework.container;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.meituan.android.neohybrid.framework.compat.NeoCompatDelegate;
import com.meituan.android.neohybrid.protocol.context.ContainerContext;

/**
 * A hybrid page as a view that a host embeds. It is built from the same arguments NeoActivity
 * reads from its intent; the page's view is created and loaded by {@link #load()}, or at the
 * latest when the container is attached to a window.
 */
public class NeoContainer extends FrameLayout {

    private final NeoCompatDelegate neoCompat;
    private boolean loaded;

    protected NeoContainer(Context context, Bundle arguments) {
        super(context);
        this.neoCompat = NeoCompatDelegate.create(context, arguments);
        this.neoCompat.onCreate(null);
    }

    public static NeoContainer create(Context context, Bundle arguments) {
        return new NeoContainer(context, arguments);
    }

    public NeoCompatDelegate getNeoCompat() {
        return neoCompat;
    }

    public ContainerContext getContainerContext() {
        return neoCompat.getContext();
    }

    /**
     * Creates the kernel's view inside this container and starts loading the page; later calls do
     * nothing.
     */
    public void load() {
        if (loaded) {
            return;
        }
        loaded = true;
        View view = neoCompat.createView(LayoutInflater.from(getContext()), this);
        if (view != null) {
            if (view.getParent() == null) {
                addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
            neoCompat.onViewCreated(view);
        }
    }

    /**
     * Brings the page to the foreground, as the host's own start and resume would.
     */
    public void resume() {
        load();
        neoCompat.onStart();
        neoCompat.onResume();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        load();
    }
}
