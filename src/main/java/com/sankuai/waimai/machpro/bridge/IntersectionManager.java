/*
 * Tracks IntersectionObserver instances by id. For each observer's targets, it measures how much
 * of the target view's on-screen rectangle lies inside the observer component's on-screen
 * rectangle. A check runs only while the checking flag is set: checkNow forces one, enableCheck
 * arms the next checkThrottled call, and after onScroll, checkThrottled runs at most once per
 * throttleMillis. Each ratio goes to the observer's checkThreshold, and the observer's queued
 * changes are flushed once all its targets are measured. Targets nested in a
 * CellContainerComponent are also held weakly in cellTargets so that resetTargets can clear their
 * recorded ratios.
 */
package com.sankuai.waimai.machpro.bridge;

import android.graphics.Rect;
import android.view.View;

import com.sankuai.waimai.machpro.component.MPComponent;
import com.sankuai.waimai.machpro.component.cellcontainer.CellContainerComponent;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Objects;
import java.util.Set;

public final class IntersectionManager {
    /**
     * Static, so observer ids are unique across all managers; because it is pre-incremented, the
     * first id issued is 1.
     */
    private static long nextObserverId;
    /**
     * Weak references to targets whose component has a CellContainerComponent ancestor. Adding the
     * same target again appends another reference, so duplicates are possible.
     */
    private LinkedList<WeakReference<IntersectionObserver.ObservedTarget>> cellTargets = new LinkedList();
    /**
     * Guard for checkIntersections, which does nothing unless this flag is true; checkNow and
     * checkThrottled set it around each call and clear it afterwards.
     */
    private boolean checking;
    private long lastCheckTime;
    private HashMap observers = new HashMap();
    private boolean scrolling;
    /**
     * Minimum gap in milliseconds between two scroll-driven checks in checkThrottled.
     */
    private float throttleMillis = 150.0f;

    public IntersectionManager() {
        new HashMap<>();
    }

    /**
     * Registering an observer that is already present returns its existing id rather than creating
     * a new entry.
     */
    public final long registerObserver(IntersectionObserver intersectionObserver) {
        if (!this.observers.containsValue(intersectionObserver)) {
            long j = nextObserverId + 1;
            nextObserverId = j;
            this.observers.put(Long.valueOf(j), intersectionObserver);
            return nextObserverId;
        }
        for (Long key : (Set<Long>) this.observers.keySet()) {
            if (Objects.equals(this.observers.get(key), intersectionObserver)) {
                return key.longValue();
            }
        }
        return -1;
    }

    public final void clearObserver(long j) {
        IntersectionObserver intersectionObserver = (IntersectionObserver) this.observers.get(Long.valueOf(j));
        if (intersectionObserver != null) {
            intersectionObserver.clearTargets();
        }
    }

    /**
     * Also clears scrolling, so later checkThrottled calls do nothing until onScroll or
     * enableCheck is called again.
     */
    public final void checkNow() {
        this.scrolling = false;
        this.checking = true;
        checkIntersections();
        this.checking = false;
    }

    /**
     * There are two cases. If enableCheck armed the flag, the method checks once and disarms it.
     * Otherwise, while scrolling, it checks only when more than throttleMillis have passed since
     * lastCheckTime, or when lastCheckTime is 0. Example with 150: last check at 1000, a call at
     * 1100 is skipped, and a call at 1200 runs and records 1200.
     */
    public final void checkThrottled() {
        long currentTimeMillis;
        if (this.checking) {
            checkIntersections();
            this.checking = false;
        } else if (this.scrolling && (((currentTimeMillis = System.currentTimeMillis()) - this.lastCheckTime > this.throttleMillis || this.lastCheckTime == 0))) {
            this.lastCheckTime = currentTimeMillis;
            this.checking = true;
            checkIntersections();
            this.checking = false;
        }
    }

    /**
     * The view is only tested for null. Every live cell target has its ratio reset to -1, so the
     * next check reports it again from the lowest matching threshold.
     */
    public final void resetTargets(View view) {
        if (view == null) {
            return;
        }
        Iterator it = this.cellTargets.iterator();
        while (it.hasNext()) {
            WeakReference<IntersectionObserver.ObservedTarget> next = (WeakReference) it.next();
            if (!(next == null || next.get() == null)) {
                next.get().resetRatio();
            }
        }
    }

    /**
     * The target is created or reused on the observer in every case. It joins cellTargets only if
     * its component or an ancestor is a CellContainerComponent. Unknown observer ids are ignored.
     */
    public final void addCellTarget(long j, MPComponent mPComponent) {
        IntersectionObserver intersectionObserver = (IntersectionObserver) this.observers.get(Long.valueOf(j));
        if (intersectionObserver != null) {
            IntersectionObserver.ObservedTarget orCreateTarget = intersectionObserver.getOrCreateTarget(mPComponent);
            for (MPComponent component = orCreateTarget.getComponent(); component != null; component = component.getParentComponent()) {
                if (component instanceof CellContainerComponent) {
                    this.cellTargets.add(new WeakReference<>(orCreateTarget));
                    return;
                }
            }
        }
    }

    public final void onScroll() {
        this.scrolling = true;
        // Zeroing lastCheckTime lets the next checkThrottled call run immediately instead of
        // waiting out the throttle.
        this.lastCheckTime = 0;
    }

    public final void checkIntersections() {
        if (this.checking) {
            for (IntersectionObserver intersectionObserver : (Collection<IntersectionObserver>) this.observers.values()) {
                MPComponent component = intersectionObserver.getComponent();
                if (!(component == null || component.getView() == null)) {
                    // If the observer's view is not attached to a window, all its targets are
                    // reset and nothing is flushed for that observer.
                    if (component.getView().getWindowToken() == null) {
                        for (IntersectionObserver.ObservedTarget observedTarget : intersectionObserver.getTargets()) {
                            if (observedTarget != null) {
                                observedTarget.resetRatio();
                            }
                        }
                    } else {
                        View view = component.getView();
                        // One array is reused to read both the root's and each target's screen
                        // position.
                        int[] iArr = new int[2];
                        view.getLocationOnScreen(iArr);
                        Rect rect3 = new Rect(iArr[0], iArr[1], iArr[0] + view.getWidth(), iArr[1] + view.getHeight());
                        for (IntersectionObserver.ObservedTarget observedTarget2 : intersectionObserver.getTargets()) {
                            if (!(observedTarget2 == null || observedTarget2.getView2() == null)) {
                                if (observedTarget2.getView2().getWindowToken() == null) {
                                    observedTarget2.resetRatio();
                                } else {
                                    View view2 = observedTarget2.getView2();
                                    view2.getLocationOnScreen(iArr);
                                    Rect rect4 = new Rect(iArr[0], iArr[1], iArr[0] + view2.getWidth(), iArr[1] + view2.getHeight());
                                    // The target's full area is taken before intersect, because
                                    // Rect.intersect shrinks rect4 to the overlap. Example: a
                                    // 100x200 target (area 20000) that overlaps the root by 100x50
                                    // gives a ratio of 5000/20000 = 0.25.
                                    int width = rect4.width() * rect4.height();
                                    if (rect4.intersect(rect3)) {
                                        intersectionObserver.checkThreshold(observedTarget2, ((float) (rect4.width() * rect4.height())) / ((float) width));
                                    } else {
                                        // No overlap resets the ratio, so when the target
                                        // reappears, its crossing is reported again.
                                        observedTarget2.resetRatio();
                                    }
                                }
                            }
                        }
                        // Delivers this observer's queued changes once per pass, after all its
                        // targets have been measured.
                        intersectionObserver.flush();
                    }
                }
            }
        }
    }

    public final void removeTarget(long j, MPComponent mPComponent) {
        IntersectionObserver intersectionObserver = (IntersectionObserver) this.observers.get(Long.valueOf(j));
        if (intersectionObserver != null) {
            intersectionObserver.removeTarget(mPComponent);
        }
    }

    public final void clearObservers() {
        this.observers.clear();
    }

    public final void unregisterObserver(long j) {
        this.observers.remove(Long.valueOf(j));
    }

    public final void enableCheck() {
        this.checking = true;
    }

    public final void setThrottleMillis(float f) {
        this.throttleMillis = f;
    }
}
