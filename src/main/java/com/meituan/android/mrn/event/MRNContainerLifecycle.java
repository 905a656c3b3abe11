/*
 * Names the container lifecycle points, from creation and page load through resume, pause, destroy
 * and key events.
 */
package com.meituan.android.mrn.event;

/**
 * Container lifecycle events told to IMRNContainerLifecycleObserver.
 */
public enum MRNContainerLifecycle {
    ON_CONTAINER_CREATE,
    ON_PAGE_LOAD_SUCCESS,
    ON_PAGE_LOAD_FAILED,
    ON_CONTAINER_RESUME,
    ON_CONTAINER_PAUSE,
    ON_CONTAINER_DESTROY,
    ON_CONTAINER_KEY_DOWN,
    ON_CONTAINER_KEY_UP
}
