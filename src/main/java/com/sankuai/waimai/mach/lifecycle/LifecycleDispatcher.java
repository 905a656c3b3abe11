/*
 * Forwards Android activity lifecycle callbacks to LifecycleListener2 instances that were
 * registered for a specific activity. The first register call hooks this shared dispatcher into
 * the Application. After that, each callback looks up the activity's listener list by its hash
 * code and calls the matching no-argument method on every listener still reachable through its
 * weak reference. onActivityDestroyed drops the activity's entry after notifying, so a new
 * activity instance needs its listeners registered again.
 */
package com.sankuai.waimai.mach.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.sankuai.waimai.mach.utils.MachUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class LifecycleDispatcher implements Application.ActivityLifecycleCallbacks {

    /**
     * Maps an activity's hashCode (a boxed Integer) to a CopyOnWriteArrayList of WeakReference to
     * LifecycleListener2, so the map holds neither the activity nor its listeners strongly.
     */
    private final HashMap callbacksByActivity = new HashMap();
    /**
     * LifecycleObserver set kept free of null and of equal duplicates by addObserver.
     */
    private final CopyOnWriteArrayList globalObservers = new CopyOnWriteArrayList();
    /**
     * Set once the dispatcher is registered with the Application; only read and written inside
     * synchronized register.
     */
    private boolean registered;

    /*
    * 单例
    * */
    private static LifecycleDispatcher instance = null;

    private LifecycleDispatcher() {
    }

    /**
     * Lazily creates the single dispatcher, checking again inside a lock on the class so that
     * concurrent first calls build only one.
     */
    public static LifecycleDispatcher getInstance() {
        if (instance == null) {
            synchronized (LifecycleDispatcher.class) {
                if (instance == null) {
                    instance = new LifecycleDispatcher();
                }
            }
        }
        return instance;
    }

    public final void addObserver(LifecycleObserver observer) {
        if (observer == null) { // 容错处理
            return;
        }

        if (!this.globalObservers.contains(observer)) { // 防止重复添加
            this.globalObservers.add(observer);
        }
    }

    /**
     * Attaches a listener to one activity and does nothing for a null activity. The existing list
     * for the activity's hash code, if any, is passed through MachUtils.withoutListener together
     * with the listener. The new weak reference is appended to the result, and that list is stored
     * back under the same key.
     */
    public final synchronized void register(Activity activity, LifecycleListener2 listener) {
        if (activity == null) {
            return;
        }
        if (!registered) { // 只注册一次
            // Needs the activity to reach its Application, which is why a null activity is
            // rejected before this point.
            activity.getApplication().registerActivityLifecycleCallbacks(this);
            registered = true;
        }
        CopyOnWriteArrayList callbacks = (CopyOnWriteArrayList) callbacksByActivity.get(activity.hashCode());
        if (callbacks == null) {
            callbacks = new CopyOnWriteArrayList();
        } else {
            callbacks = MachUtils.withoutListener(callbacks, listener);
        }
        // The listener is held weakly; once nothing else references it, it can be collected and is
        // then skipped during dispatch.
        callbacks.add(new WeakReference(listener));
        // 将callbacks数据添加到Map中
        callbacksByActivity.put(activity.hashCode(), callbacks);
    }

    /**
     * Removes the listener from the activity's list in place through MachUtils.removeListener. The
     * map entry itself stays until onActivityDestroyed, and a null or unknown activity changes
     * nothing.
     */
    public final synchronized void unregister(Activity activity, LifecycleListener2 listener) {
        if (activity == null) {
            return;
        }
        if (this.callbacksByActivity.containsKey(activity.hashCode())) {
            MachUtils.removeListener((List) this.callbacksByActivity.get(activity.hashCode()), listener);
        }

    }

    // -------------------- ActivityLifecycleCallbacks 接口 --------------------
    @Override
    public final synchronized void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        CopyOnWriteArrayList callbacks = this.getCallbacks(activity);
        // A missing or empty list means no listener was registered for this activity, so nothing
        // is dispatched.
        if (!MachUtils.isNotEmpty(callbacks)) {
            return;
        }

        // Walks the copy-on-write list's snapshot; the inner do-while skips null references and
        // collected listeners, and the method returns when the iterator runs out.
        Iterator iterator = callbacks.iterator();

        while (true) {
            LifecycleListener2 listener;
            do {
                if (!iterator.hasNext()) {
                    return;
                }

                WeakReference ctx = (WeakReference) iterator.next();
                listener = ctx != null ? (LifecycleListener2) ctx.get() : null;
            } while (listener == null);

            listener.onActivityCreated();
        }
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public final synchronized void onActivityStarted(Activity activity) {
        // Same snapshot walk as onActivityCreated, calling onActivityStarted on each live
        // listener.
        CopyOnWriteArrayList callbacks = this.getCallbacks(activity);
        if (MachUtils.isNotEmpty(callbacks)) {
            Iterator iterator = callbacks.iterator();

            while (true) {
                LifecycleListener2 listener;
                do {
                    if (!iterator.hasNext()) {
                        return;
                    }

                    WeakReference ctx = (WeakReference) iterator.next();
                    listener = ctx != null ? (LifecycleListener2) ctx.get() : null;
                } while (listener == null);

                listener.onActivityStarted();
            }
        }
    }

    @Override
    public final synchronized void onActivityResumed(Activity activity) {
        CopyOnWriteArrayList callbacks = this.getCallbacks(activity);
        if (MachUtils.isNotEmpty(callbacks)) {
            Iterator iterator = callbacks.iterator();

            while (true) {
                LifecycleListener2 listener;
                do {
                    if (!iterator.hasNext()) {
                        return;
                    }

                    WeakReference ctx = (WeakReference) iterator.next();
                    listener = ctx != null ? (LifecycleListener2) ctx.get() : null;
                } while (listener == null);

                listener.onActivityResumed();
            }
        }
    }

    @Override
    public final synchronized void onActivityPaused(Activity activity) {
        CopyOnWriteArrayList callbacks = this.getCallbacks(activity);
        if (MachUtils.isNotEmpty(callbacks)) {
            Iterator iterator = callbacks.iterator();

            while (true) {
                LifecycleListener2 listener;
                do {
                    if (!iterator.hasNext()) {
                        return;
                    }

                    WeakReference ref = (WeakReference) iterator.next();
                    listener = ref != null ? (LifecycleListener2) ref.get() : null;
                } while (listener == null);
                listener.onActivityPaused();
            }
        }
    }

    @Override
    public final synchronized void onActivityStopped(Activity activity) {
        CopyOnWriteArrayList callbacks = this.getCallbacks(activity);
        if (MachUtils.isNotEmpty(callbacks)) {
            Iterator iterator = callbacks.iterator();

            while (true) {
                LifecycleListener2 listener;
                do {
                    if (!iterator.hasNext()) {
                        return;
                    }

                    WeakReference ref = (WeakReference) iterator.next();
                    listener = ref != null ? (LifecycleListener2) ref.get() : null;
                } while (listener == null);
                listener.onActivityStopped();
            }
        }
    }

    @Override
    public final synchronized void onActivityDestroyed(Activity activity) {
        // Notifies each live listener, then removes the entry whether or not any listener existed,
        // so a later activity with the same hash code starts with no listeners.
        CopyOnWriteArrayList callbacks = this.getCallbacks(activity);
        if (MachUtils.isNotEmpty(callbacks)) {
            Iterator iterator = callbacks.iterator();

            while (iterator.hasNext()) {
                WeakReference ctx = (WeakReference) iterator.next();
                LifecycleListener2 listener = ctx != null ? (LifecycleListener2) ctx.get() : null;
                if (listener != null) {
                    listener.onActivityDestroyed();
                }
            }
        }

        this.callbacksByActivity.remove(activity.hashCode());
    }

    /**
     * Returns null when the activity has no entry; callers hand the result to MachUtils.isNotEmpty
     * before iterating.
     */
    private CopyOnWriteArrayList getCallbacks(Activity activity) {
        return (CopyOnWriteArrayList) this.callbacksByActivity.get(activity.hashCode());
    }

    // 移除监听
    public final void removeObserver(LifecycleObserver observer) {
        if (observer != null) {
            this.globalObservers.remove(observer);
        }

    }

}
