/*
 * Lifecycle observer whose onResume is called, via its OnLifecycleEvent annotation, when the owner
 * reaches ON_RESUME.
 */
package com.meituan.android.pay.base.define.lifecycle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

public interface ResumeObserver
    extends LifecycleObserver
{

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public abstract void onResume();
}
