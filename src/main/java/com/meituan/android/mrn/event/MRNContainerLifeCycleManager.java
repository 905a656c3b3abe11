/*
 * Process-wide registry that passes container lifecycle events on to observers. The list starts
 * with implementations found through the service loader and can be changed at runtime.
 * notifyObservers calls each observer's onEvent in list order on the caller's thread.
 */
package com.meituan.android.mrn.event;

import com.meituan.android.mrn.event.listeners.IMRNContainerLifecycleObserver;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 管理container生命周期监听者，
 * 需要生命周期事件的对象需要实现IMRNContainerLifecycleObserver，并将对象添加进管理类
 *
 */
public class MRNContainerLifeCycleManager {
    /**
     * volatile, so the double-checked lock in getInstance publishes a fully built instance.
     */
    private static volatile MRNContainerLifeCycleManager instance;
    private List<IMRNContainerLifecycleObserver> lifecycleObserverList;

    private MRNContainerLifeCycleManager() {
        List<IMRNContainerLifecycleObserver> listeners = ServiceLoader.loadServices(IMRNContainerLifecycleObserver.class, null);
        // A null result from the loader yields an empty list, so later add, remove and notify
        // calls always have a list to act on.
        if (listeners == null) {
            lifecycleObserverList = new CopyOnWriteArrayList<>();
        } else {
            lifecycleObserverList = new CopyOnWriteArrayList<>(listeners);
        }
    }

    public static MRNContainerLifeCycleManager getInstance() {
        if (instance == null) {
            synchronized (MRNContainerLifeCycleManager.class) {
                if (instance == null) {
                    instance = new MRNContainerLifeCycleManager();
                }
            }
        }

        return instance;
    }

    /**
     * 主动调用该函数，触发所有observer方法，返回对应生命周期事件
     */
    public void notifyObservers(MRNContainerLifecycle lifecycle, MRNContainerLifecycleParams params) {
        if (lifecycleObserverList == null || lifecycleObserverList.size() < 1) {
            return;
        }

        // Iterates over a snapshot, so observers may add or remove observers inside onEvent
        // without an exception; those changes affect only later events.
        for (IMRNContainerLifecycleObserver lifecycleObserver : lifecycleObserverList) {
            lifecycleObserver.onEvent(lifecycle, params);
        }
    }

    /**
     * 添加实现了生命周期观察者的对象
     */
    public void addObserver(IMRNContainerLifecycleObserver observer) {
        // Duplicates are not filtered, so an observer added twice receives each event twice.
        lifecycleObserverList.add(observer);
    }

    /**
     * 清空所有观察者
     */
    public void removeAllObservers() {
        lifecycleObserverList.clear();
    }

    public void removeObserver(IMRNContainerLifecycleObserver observer) {
        lifecycleObserverList.remove(observer);
    }
}
