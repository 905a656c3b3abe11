package com.meituan.android.neohybrid.protocol.lifecycle;

import android.view.View;

import com.meituan.android.neohybrid.protocol.context.ContainerContext;

/**
 * Stages of a container's view that plugins follow: created, view created and changed, shown and
 * hidden, resumed, paused, finished, detached and destroyed, plus the loading view's show and
 * dismiss and the nsf prefetch point.
 */
public interface ViewLifecycle {

    void onInit(ContainerContext context);

    void onCreate(ContainerContext context);

    void onViewCreated(ContainerContext context);

    void onViewCreated(ContainerContext context, View view);

    void onViewChanged(ContainerContext context, View view);

    void onReady(ContainerContext context);

    void onShow(ContainerContext context);

    void onHide(ContainerContext context);

    void onResume(ContainerContext context);

    void onPause(ContainerContext context);

    void onFinish(ContainerContext context);

    void onDetach(ContainerContext context);

    void onDestroy(ContainerContext context);

    void onNsfRequest(ContainerContext context);

    void onLoadingShow(ContainerContext context);

    void onLoadingDismiss(ContainerContext context);

    void onStart();

    void onStop();
}
