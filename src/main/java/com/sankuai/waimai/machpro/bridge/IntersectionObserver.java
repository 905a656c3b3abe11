/*
 * Holds one observer's root component, JS callback, threshold list and targets, and turns
 * intersection ratios into change entries. checkThreshold finds the last threshold in the leading
 * run of values not above the ratio (for an ascending list, the largest such value). When that
 * threshold differs from the target's last reported one, it queues a map of target and
 * intersectionRatio. flush then hands the whole queue to the callback in a single call.
 */
package com.sankuai.waimai.machpro.bridge;

import android.view.View;

import com.sankuai.waimai.machpro.base.MachArray;
import com.sankuai.waimai.machpro.base.MachMap;
import com.sankuai.waimai.machpro.component.MPComponent;
import com.sankuai.waimai.machpro.util.MPUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class IntersectionObserver {
    private MPJSCallBack callback;
    private MPComponent component;
    private MachArray pendingChanges = new MachArray();
    private LinkedList<ObservedTarget> targets = new LinkedList();
    private ArrayList<Float> thresholds = new ArrayList<>();

    public static final class ObservedTarget {
        /**
         * Holds the last threshold reported for this target; -1 means none has been reported yet,
         * so any ratio of 0 or more exceeds it.
         */
        private float lastRatio = -1.0f;
        public WeakReference<MPComponent> componentRef;

        public ObservedTarget(MPComponent component) {
            this.componentRef = new WeakReference<>(component);
        }

        public final MPComponent getComponent() {
            WeakReference<MPComponent> weakReference = this.componentRef;
            if (weakReference == null) {
                return null;
            }
            return weakReference.get();
        }

        public final View getView2() {
            if (getComponent() != null) {
                return getComponent().getView();
            }
            return null;
        }

        public final void resetRatio() {
            this.lastRatio = -1.0f;
        }
    }

    /**
     * Accepts an array of thresholds or a single Double, Integer or Float. Anything else,
     * including null, yields the single threshold 0. Values are kept in the order given.
     */
    public IntersectionObserver(MPJSCallBack mPJSCallBack, MPComponent component, Object obj) {
        this.callback = mPJSCallBack;
        this.component = component;
        if (obj instanceof MachArray) {
            MachArray array = (MachArray) obj;
            for (int i = 0; i < array.size(); i++) {
                this.thresholds.add(Float.valueOf(MPUtils.parseFloat(array.get(i))));
            }
        } else if (obj instanceof Double) {
            this.thresholds.add(Float.valueOf(MPUtils.parseFloat(obj)));
        } else if (obj instanceof Integer) {
            this.thresholds.add(Float.valueOf(MPUtils.parseFloat(obj)));
        } else if (obj instanceof Float) {
            this.thresholds.add(Float.valueOf(MPUtils.parseFloat(obj)));
        } else {
            this.thresholds.add(Float.valueOf(0.0f));
        }
    }

    /**
     * Only ratios above the last reported threshold are considered, so a shrinking ratio queues
     * nothing unless the target was reset. Example with thresholds [0, 0.5, 1], lastRatio -1 and
     * ratio 0.6: the scan stops at index 2, index 1 gives 0.5, and 0.5 is stored and queued. A
     * later ratio of 0.4 is below 0.5 and is ignored.
     */
    public final void checkThreshold(ObservedTarget observedTarget, float f) {
        if (f > observedTarget.lastRatio) {
            int i = 0;
            while (i < this.thresholds.size() && this.thresholds.get(i).floatValue() <= f) {
                i++;
            }
            int i2 = i - 1;
            // i2 is -1 when the first threshold already exceeds the ratio, in which case nothing
            // is queued.
            if (i2 >= 0 && this.thresholds.get(i2).floatValue() != observedTarget.lastRatio) {
                observedTarget.lastRatio = this.thresholds.get(i2).floatValue();
                MachMap entry = new MachMap();
                // The weak reference may already be cleared, in which case the entry's target is
                // null.
                entry.put("target", observedTarget.componentRef.get());
                entry.put("intersectionRatio", observedTarget.lastRatio);
                this.pendingChanges.add(entry);
            }
        }
    }

    /**
     * A new array replaces the old one after the callback, so the batch passed to the callback is
     * not emptied afterwards.
     */
    public final void flush() {
        if (this.pendingChanges.size() > 0) {
            this.callback.invoke(this.pendingChanges);
            this.pendingChanges = new MachArray();
        }
    }

    /**
     * Matches by reference identity of the referenced component, so repeated calls for one
     * component return the same target.
     */
    public final ObservedTarget getOrCreateTarget(MPComponent component) {
        ObservedTarget observedTarget;
        Iterator it = this.targets.iterator();
        while (true) {
            if (!it.hasNext()) {
                observedTarget = null;
                break;
            }
            observedTarget = (ObservedTarget) it.next();
            if (observedTarget.getComponent() == component) {
                break;
            }
        }
        if (observedTarget != null) {
            return observedTarget;
        }
        ObservedTarget created = new ObservedTarget(component);
        this.targets.add(created);
        return created;
    }

    public final void removeTarget(MPComponent component) {
        // Walks backwards by index so that a removal does not shift entries that are still to be
        // checked.
        for (int size = this.targets.size() - 1; size >= 0; size--) {
            if (this.targets.get(size).getComponent() == component) {
                this.targets.remove(size);
            }
        }
    }

    public final void clearTargets() {
        this.targets.clear();
    }

    public final MPComponent getComponent() {
        return this.component;
    }

    /**
     * Returns the live list, not a copy; callers iterate it directly.
     */
    public final List<ObservedTarget> getTargets() {
        return this.targets;
    }
}
