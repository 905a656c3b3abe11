/*
 * No-op bodies for all eighteen ViewLifecycle stages; ContainerLifecycle extends it unchanged, so
 * a plugin's view listener overrides only the stages it follows.
 */
package com.meituan.android.neohybrid.protocol.lifecycle;

import android.view.View;

import com.meituan.android.neohybrid.protocol.context.ContainerContext;

/**
 * A ViewLifecycle that ignores every stage; plugins override only the stages they handle.
 */
public abstract class ViewLifecycleAdapter implements ViewLifecycle {

    @Override
    public void onInit(ContainerContext context) {
    }

    @Override
    public void onCreate(ContainerContext context) {
    }

    @Override
    public void onViewCreated(ContainerContext context) {
    }

    /**
     * Both onViewCreated overloads are separate no-ops: overriding one leaves calls to the other
     * ignored, so a listener that must see every view creation overrides both.
     */
    @Override
    public void onViewCreated(ContainerContext context, View view) {
    }

    @Override
    public void onViewChanged(ContainerContext context, View view) {
    }

    @Override
    public void onReady(ContainerContext context) {
    }

    @Override
    public void onShow(ContainerContext context) {
    }

    @Override
    public void onHide(ContainerContext context) {
    }

    @Override
    public void onResume(ContainerContext context) {
    }

    @Override
    public void onPause(ContainerContext context) {
    }

    @Override
    public void onFinish(ContainerContext context) {
    }

    @Override
    public void onDetach(ContainerContext context) {
    }

    @Override
    public void onDestroy(ContainerContext context) {
    }

    @Override
    public void onNsfRequest(ContainerContext context) {
    }

    @Override
    public void onLoadingShow(ContainerContext context) {
    }

    @Override
    public void onLoadingDismiss(ContainerContext context) {
    }

    /**
     * onStart and onStop take no ContainerContext, unlike every other stage, so an override
     * needing the container keeps it from an earlier stage.
     */
    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }
}
