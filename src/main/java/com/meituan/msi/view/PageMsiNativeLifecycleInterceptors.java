/*
 * Keeps one page's listeners in three weakly referenced lists: native interceptors, page lifecycle
 * callbacks that take LifecycleData, and IPageLifecycle listeners that take only a page id. Each
 * dispatch method locks the list it walks, removes entries whose referent has been
 * garbage-collected, and calls the live ones in registration order. Boolean methods stop at the
 * first listener that returns true. Because of the weak references, the bucket never keeps a
 * listener alive, so the registering code must hold its own strong reference or events quietly
 * stop.
 */
package com.meituan.msi.view;

import com.meituan.msi.bean.LifecycleData;
import com.meituan.msi.lifecycle.IPageLifecycle;
import com.meituan.msi.lifecycle.IPageLifecycleCallback;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 监听Native页面所有的生命周期
 */
class PageMsiNativeLifecycleInterceptors extends IPageLifecycleCallback
        implements INativeLifecycleInterceptor {
    /**
     * Each list is its own lock, so dispatching to one kind of listener never waits on another
     * kind. LinkedList keeps iterator.remove of stale entries cheap.
     */
    private final List<WeakReference<INativeLifecycleInterceptor>> msiNativeLifecycleInterceptors = new LinkedList<>();
    private final List<WeakReference<IPageLifecycleCallback>> msiPageLifecycleCallbacks = new LinkedList<>();
    private final List<WeakReference<IPageLifecycle>> msiPageLifecycleList = new LinkedList<>();

    public void addNativeLifecycleInterceptor(INativeLifecycleInterceptor nativeLifecycleInterceptor) {
        synchronized (msiNativeLifecycleInterceptors) {
            // Duplicates are not filtered: adding the same interceptor twice means it is called
            // twice per event, until a remove drops both copies.
            msiNativeLifecycleInterceptors.add(new WeakReference<>(nativeLifecycleInterceptor));
        }
    }

    public void addPageLifecycle(IPageLifecycle lifecycle) {
        synchronized (msiPageLifecycleList) {
            msiPageLifecycleList.add(new WeakReference<>(lifecycle));
        }
    }

    public void addPageLifecycleCallback(IPageLifecycleCallback pageLifecycleCallback) {
        synchronized (msiPageLifecycleCallbacks) {
            msiPageLifecycleCallbacks.add(new WeakReference<>(pageLifecycleCallback));
        }
    }

    @Override
    public boolean isPipMode() {
        // Returns true as soon as any live interceptor reports picture-in-picture mode. Entries
        // after that one are neither asked nor pruned on this call.
        synchronized (msiNativeLifecycleInterceptors) {
            Iterator<WeakReference<INativeLifecycleInterceptor>> iterator =
                    msiNativeLifecycleInterceptors.iterator();
            while (iterator.hasNext()) {
                WeakReference<INativeLifecycleInterceptor> weakReference = iterator.next();
                INativeLifecycleInterceptor listener = weakReference.get();
                if (listener == null) {
                    // A cleared reference means the listener was collected, so its entry is
                    // dropped here instead of waiting for an explicit remove.
                    iterator.remove();
                    continue;
                }
                if (listener.isPipMode()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean onBackPressed() {
        // Gives consuming priority to registration order. With A returning false and B returning
        // true, A and B are called and C, added later, never sees the press.
        synchronized (msiNativeLifecycleInterceptors) {
            Iterator<WeakReference<INativeLifecycleInterceptor>> iterator =
                    msiNativeLifecycleInterceptors.iterator();
            while (iterator.hasNext()) {
                WeakReference<INativeLifecycleInterceptor> weakReference = iterator.next();
                INativeLifecycleInterceptor listener = weakReference.get();
                if (listener == null) {
                    iterator.remove();
                    continue;
                }
                if (listener.onBackPressed()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onPageStart(int pageId, LifecycleData lifecycleData) {
        // Listeners run while this lock is held. A listener that adds to or removes from this same
        // list during the callback changes the LinkedList mid-iteration, and the next iterator
        // step throws ConcurrentModificationException.
        synchronized (msiPageLifecycleCallbacks) {
            Iterator<WeakReference<IPageLifecycleCallback>> iterator =
                    msiPageLifecycleCallbacks.iterator();
            while (iterator.hasNext()) {
                WeakReference<IPageLifecycleCallback> weakReference = iterator.next();
                IPageLifecycleCallback listener = weakReference.get();
                if (listener == null) {
                    iterator.remove();
                    continue;
                }
                listener.onPageStart(pageId, lifecycleData);
            }
        }
    }

    @Override
    public void onPageResume() {
        // Reached from the manager's onPageResumeOldInterceptor. It goes only to interceptors,
        // which take no page id here.
        synchronized (msiNativeLifecycleInterceptors) {
            Iterator<WeakReference<INativeLifecycleInterceptor>> iterator =
                    msiNativeLifecycleInterceptors.iterator();
            while (iterator.hasNext()) {
                WeakReference<INativeLifecycleInterceptor> weakReference = iterator.next();
                INativeLifecycleInterceptor listener = weakReference.get();
                if (listener == null) {
                    iterator.remove();
                    continue;
                }
                listener.onPageResume();
            }
        }
    }

    public void onPageResumeOld(int pageId) {
        // Walks the IPageLifecycle list, which is separate from both the interceptors and the
        // data-carrying callbacks.
        synchronized (msiPageLifecycleList) {
            Iterator<WeakReference<IPageLifecycle>> iterator = msiPageLifecycleList.iterator();
            while (iterator.hasNext()) {
                WeakReference<IPageLifecycle> weakReference = iterator.next();
                IPageLifecycle listener = weakReference.get();
                if (listener == null) {
                    iterator.remove();
                    continue;
                }
                listener.onPageResume(pageId);
            }
        }
    }

    @Override
    public void onPageResume(int pageId, LifecycleData lifecycleData) {
        // Every live callback is notified, because a resume cannot be consumed.
        synchronized (msiPageLifecycleCallbacks) {
            Iterator<WeakReference<IPageLifecycleCallback>> iterator =
                    msiPageLifecycleCallbacks.iterator();
            while (iterator.hasNext()) {
                WeakReference<IPageLifecycleCallback> weakReference = iterator.next();
                IPageLifecycleCallback listener = weakReference.get();
                if (listener == null) {
                    iterator.remove();
                    continue;
                }
                listener.onPageResume(pageId, lifecycleData);
            }
        }
    }

    @Override
    public void onPagePaused(int pageId) {
        // Interceptor variant of pause. It carries only the page id and is reached from
        // onPagePausedOldInterceptor.
        synchronized (msiNativeLifecycleInterceptors) {
            Iterator<WeakReference<INativeLifecycleInterceptor>> iterator =
                    msiNativeLifecycleInterceptors.iterator();
            while (iterator.hasNext()) {
                WeakReference<INativeLifecycleInterceptor> weakReference = iterator.next();
                INativeLifecycleInterceptor listener = weakReference.get();
                if (listener == null) {
                    iterator.remove();
                    continue;
                }
                listener.onPagePaused(pageId);
            }
        }
    }

    public void onPagePausedOld(int pageId) {
        synchronized (msiPageLifecycleList) {
            Iterator<WeakReference<IPageLifecycle>> iterator = msiPageLifecycleList.iterator();
            while (iterator.hasNext()) {
                WeakReference<IPageLifecycle> weakReference = iterator.next();
                IPageLifecycle listener = weakReference.get();
                if (listener == null) {
                    iterator.remove();
                    continue;
                }
                listener.onPagePaused(pageId);
            }
        }
    }

    @Override
    public void onPagePaused(int pageId, LifecycleData lifecycleData) {
        synchronized (msiPageLifecycleCallbacks) {
            Iterator<WeakReference<IPageLifecycleCallback>> iterator =
                    msiPageLifecycleCallbacks.iterator();
            while (iterator.hasNext()) {
                WeakReference<IPageLifecycleCallback> weakReference = iterator.next();
                IPageLifecycleCallback listener = weakReference.get();
                if (listener == null) {
                    iterator.remove();
                    continue;
                }
                listener.onPagePaused(pageId, lifecycleData);
            }
        }
    }

    @Override
    public boolean onSystemDialogClose(String reason) {
        // Stops at the first interceptor that handles the dialog-close reason, and later
        // interceptors are skipped.
        synchronized (msiNativeLifecycleInterceptors) {
            Iterator<WeakReference<INativeLifecycleInterceptor>> iterator =
                    msiNativeLifecycleInterceptors.iterator();
            while (iterator.hasNext()) {
                WeakReference<INativeLifecycleInterceptor> weakReference = iterator.next();
                INativeLifecycleInterceptor listener = weakReference.get();
                if (listener == null) {
                    iterator.remove();
                    continue;
                }
                if (listener.onSystemDialogClose(reason)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void removeNativeLifecycleInterceptor(INativeLifecycleInterceptor interceptor) {
        synchronized (msiNativeLifecycleInterceptors) {
            Iterator<WeakReference<INativeLifecycleInterceptor>> iterator =
                    msiNativeLifecycleInterceptors.iterator();
            while (iterator.hasNext()) {
                WeakReference<INativeLifecycleInterceptor> weakReference = iterator.next();
                // Matches by identity (==), not equals. The scan does not stop at the first match,
                // so every copy of the listener and every collected entry is removed in one pass.
                if (weakReference.get() == null || weakReference.get() == interceptor) {
                    iterator.remove();
                }
            }
        }
    }

    public void removePageLifecycle(IPageLifecycle pageLifecycle) {
        synchronized (msiPageLifecycleList) {
            Iterator<WeakReference<IPageLifecycle>> iterator = msiPageLifecycleList.iterator();
            while (iterator.hasNext()) {
                WeakReference<IPageLifecycle> weakReference = iterator.next();
                // Same identity-based, full-list removal as for interceptors, applied to the
                // IPageLifecycle list.
                if (weakReference.get() == null || weakReference.get() == pageLifecycle) {
                    iterator.remove();
                }
            }
        }
    }

    public void removePageLifecycleCallback(IPageLifecycleCallback pageLifecycleCallback) {
        synchronized (msiPageLifecycleCallbacks) {
            Iterator<WeakReference<IPageLifecycleCallback>> iterator =
                    msiPageLifecycleCallbacks.iterator();
            while (iterator.hasNext()) {
                WeakReference<IPageLifecycleCallback> weakReference = iterator.next();
                // Removing an unregistered callback changes nothing except pruning collected
                // entries.
                if (weakReference.get() == null || weakReference.get() == pageLifecycleCallback) {
                    iterator.remove();
                }
            }
        }
    }

    @Override
    public void onPageStop(int pageId, LifecycleData lifecycleData) {
        synchronized (msiPageLifecycleCallbacks) {
            Iterator<WeakReference<IPageLifecycleCallback>> iterator =
                    msiPageLifecycleCallbacks.iterator();
            while (iterator.hasNext()) {
                WeakReference<IPageLifecycleCallback> weakReference = iterator.next();
                IPageLifecycleCallback listener = weakReference.get();
                if (listener == null) {
                    iterator.remove();
                    continue;
                }
                listener.onPageStop(pageId, lifecycleData);
            }
        }
    }

    @Override
    public void onPageCreate(int pageId, LifecycleData lifecycleData) {
        synchronized (msiPageLifecycleCallbacks) {
            Iterator<WeakReference<IPageLifecycleCallback>> iterator =
                    msiPageLifecycleCallbacks.iterator();
            while (iterator.hasNext()) {
                WeakReference<IPageLifecycleCallback> weakReference = iterator.next();
                IPageLifecycleCallback listener = weakReference.get();
                if (listener == null) {
                    iterator.remove();
                    continue;
                }
                listener.onPageCreate(pageId, lifecycleData);
            }
        }
    }

    @Override
    public void onPageDestroy(int pageId, LifecycleData lifecycleData) {
        // The manager discards this whole bucket right after this call, so this is the last event
        // these callbacks receive for the page.
        synchronized (msiPageLifecycleCallbacks) {
            Iterator<WeakReference<IPageLifecycleCallback>> iterator =
                    msiPageLifecycleCallbacks.iterator();
            while (iterator.hasNext()) {
                WeakReference<IPageLifecycleCallback> weakReference = iterator.next();
                IPageLifecycleCallback listener = weakReference.get();
                if (listener == null) {
                    iterator.remove();
                    continue;
                }
                listener.onPageDestroy(pageId, lifecycleData);
            }
        }
    }

    @Override
    public boolean onBackPressed(int pageId, LifecycleData lifecycleData) {
        // This is the second stage of the manager's back handling and runs only if no native
        // interceptor consumed the press. The first callback that returns true ends it.
        synchronized (msiPageLifecycleCallbacks) {
            Iterator<WeakReference<IPageLifecycleCallback>> iterator =
                    msiPageLifecycleCallbacks.iterator();
            while (iterator.hasNext()) {
                WeakReference<IPageLifecycleCallback> weakReference = iterator.next();
                IPageLifecycleCallback listener = weakReference.get();
                if (listener == null) {
                    iterator.remove();
                    continue;
                }
                if (listener.onBackPressed(pageId, lifecycleData)) {
                    return true;
                }
            }
        }
        return false;
    }
}
