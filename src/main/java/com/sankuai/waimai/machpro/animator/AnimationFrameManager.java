/*
 * Singleton queue of per-frame JS callbacks. addCallback appends to a pending list. flushCallbacks
 * moves the whole pending list into a separate batch and invokes each callback with a null
 * argument. removeCallbacks cancels by frameId in both the pending list and the batch currently
 * being flushed. Both lists are created lazily, so either may be null before first use.
 */
package com.sankuai.waimai.machpro.animator;

import com.sankuai.waimai.machpro.bridge.MPJSCallBack;
import com.sankuai.waimai.machpro.util.MachProLogUtils;

import java.util.ArrayList;
import java.util.Iterator;

public final class AnimationFrameManager {
    // 待执行的帧回调
    private ArrayList<PendingCallback> callbacks;
    // 正在执行的一批帧回调
    private ArrayList<PendingCallback> flushing;
    /**
     * Volatile so the double-checked locking in getInstance never publishes a partly built
     * instance to another thread.
     */
    private static volatile AnimationFrameManager instance;

    public static AnimationFrameManager getInstance() {
        if (instance == null) {
            synchronized (AnimationFrameManager.class) {
                if (instance == null) {
                    instance = new AnimationFrameManager();
                }
            }
        }
        return instance;
    }

    private AnimationFrameManager() {
    }

    // 移除帧回调
    public final void removeCallbacks(int frameId) {
        // Entries of the running batch are only disarmed by nulling their callback, not removed. A
        // callback that cancels another frame during a flush therefore doesn't change the list
        // under flushCallbacks' iterator, and the cancelled entry is skipped when reached.
        if (flushing != null) {
            for (PendingCallback pending : flushing) {
                if (pending != null && pending.frameId == frameId) {
                    pending.callback = null;
                }
            }
        }
        // Pending entries are removed outright, since nothing is iterating this list while
        // callbacks run.
        ArrayList<PendingCallback> list = this.callbacks;
        if (list != null && list.size() > 0) {
            Iterator<PendingCallback> iterator = this.callbacks.iterator();
            while (iterator.hasNext()) {
                PendingCallback next = iterator.next();
                if (next.frameId == frameId) {
                    next.callback = null;
                    iterator.remove();
                }
            }
        }
    }

    // 执行回调事件
    public final void flushCallbacks() {
        if (callbacks != null && !callbacks.isEmpty()) {
            try {
                // The batch is a snapshot and the pending list is cleared before any callback
                // runs. Callbacks added during this flush (for example, one that requests another
                // frame) land in the emptied pending list and run on the next flush, not this one.
                ArrayList<PendingCallback> runnables = new ArrayList<>(this.callbacks);
                this.flushing = runnables;
                this.callbacks.clear();

                Iterator<PendingCallback> iterator = runnables.iterator();
                while (iterator.hasNext()) {
                    PendingCallback next = iterator.next();
                    if (next != null) {
                        MPJSCallBack callback = next.callback;
                        if (callback != null) {
                            // 执行回调事件
                            callback.invoke(null);
                        }
                    }
                    // Each entry is dropped from the batch after it runs, so after a full pass the
                    // flushing list is empty.
                    iterator.remove();
                }
            } catch (Exception e) {
                // An exception ends the batch. Entries not yet reached stay in flushing without
                // being invoked, and are discarded when the next flush replaces that list.
                MachProLogUtils.logSdkError("frameCallback Error：" + e.getMessage());
            }
        }
    }

    // 添加回调
    public final void addCallback(PendingCallback callback) {
        // Lazily created on first add, which is why the other methods null-check the list.
        if (callbacks == null) {
            callbacks = new ArrayList<>();
        }
        callbacks.add(callback);
    }
}
