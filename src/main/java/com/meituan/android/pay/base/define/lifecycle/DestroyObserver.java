/*
 * Lifecycle observer whose onDestroy is called, via its OnLifecycleEvent annotation, when the
 * owner reaches ON_DESTROY.
 */
package com.meituan.android.pay.base.define.lifecycle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

public interface DestroyObserver
    extends LifecycleObserver
{

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public abstract void onDestroy();
}
