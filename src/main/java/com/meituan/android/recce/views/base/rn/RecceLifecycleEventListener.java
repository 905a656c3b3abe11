/*
 * Callback for the host's pause, resume and destroy events.
 */
package com.meituan.android.recce.views.base.rn;

public interface RecceLifecycleEventListener {
    void onHostDestroy();

    void onHostPause();

    void onHostResume();
}
