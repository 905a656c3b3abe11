package com.meituan.msi.lifecycle;

/**
 * The container's lifecycle, as the portal passes it to APIs and modules.
 */
public interface IContainerLifeCycle {
    void onCreate();

    void onResume();

    void onPause();

    void onDestroy();
}
