/*
 * Composite Interceptor2 that forwards each event's start and end, in list order, to every
 * interceptor in its public list. Null events are dropped and null entries are skipped. Because
 * the list is copy-on-write, interceptors can be added or removed while a dispatch iterates its
 * own snapshot.
 */
package com.meituan.metrics;

import com.meituan.metrics.interceptor.Interceptor2;
import com.meituan.metrics.model.MetricsEvent;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 拦截器分发
 */
public class InterceptorDispatcher implements Interceptor2 {

    /**
     * Public and raw-typed, so callers add entries directly; a non-Interceptor2 entry makes the
     * cast in dispatch throw ClassCastException.
     */
    public final CopyOnWriteArrayList interceptors = new CopyOnWriteArrayList();

    public InterceptorDispatcher() {
    }

    @Override // com.meituan.metrics.interceptor.Interceptor2
    public final void onStart(MetricsEvent metricsEvent) {
        CopyOnWriteArrayList copyOnWriteArrayList = this.interceptors;
        if (copyOnWriteArrayList == null || metricsEvent == null) {
            return;
        }
        Iterator it = copyOnWriteArrayList.iterator();
        while (it.hasNext()) {
            Interceptor2 interceptor2 = (Interceptor2) it.next();
            if (interceptor2 != null) {
                interceptor2.onStart(metricsEvent);
            }
        }
    }

    @Override // com.meituan.metrics.interceptor.Interceptor2
    public final void onEnd(MetricsEvent metricsEvent) {
        CopyOnWriteArrayList copyOnWriteArrayList = this.interceptors;
        if (copyOnWriteArrayList == null || metricsEvent == null) {
            return;
        }
        Iterator it = copyOnWriteArrayList.iterator();
        while (it.hasNext()) {
            Interceptor2 interceptor2 = (Interceptor2) it.next();
            if (interceptor2 != null) {
                interceptor2.onEnd(metricsEvent);
            }
        }
    }
}
