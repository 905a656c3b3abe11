/*
 * Implements every LifecycleListener2 callback as an empty method, so an instance can be
 * registered or subclassed where only some activity events matter.
 */
package com.sankuai.waimai.mach.lifecycle;

public class EmptyLifecycleListener implements LifecycleListener2 {
    @Override
    public void onActivityCreated() {

    }

    @Override
    public void onActivityDestroyed() {

    }

    @Override
    public void onActivityPaused() {

    }

    @Override
    public void onActivityResumed() {

    }

    @Override
    public void onActivityStarted() {

    }

    @Override
    public void onActivityStopped() {

    }
}
