/*
 * Widens the touchable area of chosen child views inside a container view. The constructor
 * installs this delegate on the container. setTouchArea records each view, weakly held, with its
 * own padding for each edge. On ACTION_DOWN, onTouchEvent recomputes each target's padded
 * rectangle relative to the container and remembers the first one that contains the touch. The
 * same event, and later the ending up, cancel or pointer-up event, is sent to that target with its
 * coordinates moved into the target's own space.
 */
package com.sankuai.waimai.machpro.view;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.sankuai.waimai.machpro.util.MPUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 给容器内的某一个元素配置touch扩展，构造时挂载到容器view上面
 * 使用setTouchArea设置要扩展触摸区域的view，以及对应扩展尺寸
 */
public final class TouchExpandDelegate extends TouchDelegate {

    /**
     * Registered targets in registration order, created on first setTouchArea. Hit testing takes
     * the earliest match, so when padded areas overlap, a target registered earlier wins over one
     * added or re-padded later.
     */
    private ArrayList<TouchTarget> targets;
    /**
     * Target chosen by the last ACTION_DOWN, or null if it hit nothing. It is held until the
     * gesture ends so the ending event reaches the same view.
     */
    private TouchTarget activeTarget;
    private final ViewGroup owner;
    /**
     * Scratch buffer for the container's window position, refilled on every ACTION_DOWN.
     */
    private final int[] location = new int[2];
    private boolean enabled = true;
    // 向外转发的事件坐标是否要按照真实的坐标点转发
    private boolean forwardOutside = false;

    /**
     * The empty Rect given to TouchDelegate is never used for hit testing, because onTouchEvent is
     * overridden and does its own. Registering on the owner makes the owner pass its touch events
     * to this delegate.
     */
    public TouchExpandDelegate(ViewGroup owner) {
        super(new Rect(), owner);
        this.owner = owner;
        owner.setTouchDelegate(this);
    }

    /**
     * 设置hit的目标view以及hit需要扩展出的边界大小，left，top，right，bottom分别为各条边独立的扩展大小
     */
    public final void setTouchArea(@NonNull View hitTarget, int left, int top, int right, int bottom) {
        if (targets == null) {
            targets = new ArrayList<>();
        }

        // Any existing entry for this view is pulled out of the list and reused with the new
        // padding. A view therefore never appears twice, and the updated entry moves to the end of
        // the list.
        TouchTarget target = takeTargetFor(hitTarget);
        if (target != null) {
            target.padding.set(left, top, right, bottom);
        } else {
            target = new TouchTarget(hitTarget, new Rect(left, top, right, bottom));
        }
        targets.add(target);
    }

    /**
     * Returns the entry for the view and removes it from the list, or returns null if there is
     * none. On the same pass it prunes every entry whose view has been garbage-collected, so stale
     * targets are dropped here rather than during touch handling.
     */
    public final TouchTarget takeTargetFor(View view) {
        if (targets == null || targets.isEmpty()) {
            return null;
        }

        TouchTarget target = null;
        List toRemoveTargets = null;
        for (int i = 0; i < targets.size(); i++) {
            TouchTarget tempTarget = targets.get(i);
            if (tempTarget.viewRef.get() == null) {
                if (toRemoveTargets == null) {
                    toRemoveTargets = new LinkedList();
                }
                toRemoveTargets.add(targets.get(i));
            } else if (tempTarget.viewRef.get() == view) {
                target = targets.get(i);
            }
        }

        if (!MPUtils.isEmpty(toRemoveTargets)) {
            targets.removeAll(toRemoveTargets);
        }
        if (target != null) {
            targets.remove(target);
        }
        return target;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (!enabled) {
            return false;
        }

        // These coordinates are relative to the owner container. The padded bounds below are built
        // in the same space, so they can be compared directly.
        int x = (int) event.getX();
        int y = (int) event.getY();
        TouchTarget target = null;
        boolean sendToTarget = false;

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                // Bounds are recomputed on every down, so targets that have moved or scrolled
                // since the last gesture are hit-tested where they are now.
                if (targets != null && !targets.isEmpty()) {
                    //获取容器view在窗口中的位置信息
                    owner.getLocationInWindow(location);
                    int len = targets.size();
                    for (int i = 0; i < len; ++i) {
                        TouchTarget touchTarget = targets.get(i);
                        int[] containerLocation = location;
                        if (touchTarget.viewRef != null && touchTarget.viewRef.get() != null) {
                            View targetView = touchTarget.viewRef.get();

                            //获取目标view在窗口中的位置信息
                            targetView.getLocationInWindow(touchTarget.location);

                            //获取目标view在容器中的位置信息
                            touchTarget.bounds.set(targetView.getLeft(), targetView.getTop(), targetView.getRight(), targetView.getBottom());
                            // The rectangle is moved to the window-position difference between
                            // target and container, which gives the target's offset in container
                            // space even when it is nested deeper. For example, a 40x40 view at
                            // window (120,80) in a container at window (20,30) yields
                            // (100,50,140,90).
                            touchTarget.bounds.offsetTo(touchTarget.location[0] - containerLocation[0], touchTarget.location[1] - containerLocation[1]);

                            // Each edge grows outward by its own padding. With padding 20 on every
                            // side, (100,50,140,90) becomes (80,30,160,110).
                            touchTarget.bounds.left = touchTarget.bounds.left - touchTarget.padding.left;
                            touchTarget.bounds.right = touchTarget.bounds.right + touchTarget.padding.right;
                            touchTarget.bounds.top = touchTarget.bounds.top - touchTarget.padding.top;
                            touchTarget.bounds.bottom = touchTarget.bounds.bottom + touchTarget.padding.bottom;
                        }
                        if ((touchTarget.viewRef != null && touchTarget.viewRef.get() != null) && touchTarget.bounds.contains(x, y)) {
                            target = touchTarget;
                            break;
                        }
                    }
                }
                // A down that misses every target clears activeTarget, so the later up or cancel
                // is not forwarded to anyone.
                activeTarget = target;
            }
            break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_POINTER_UP:
                // The gesture's target is handed to the end event and then forgotten.
                // ACTION_POINTER_UP ends it too, even when other pointers remain down.
                target = activeTarget;
                activeTarget = null;
                break;
            // Move events and other actions leave target null, so they are not forwarded and this
            // method returns false for them.
            default:
                break;
        }

        if (target != null && target.viewRef != null && target.viewRef.get() != null) {
            View targetView = target.viewRef.get();
            // Raw screen coordinates are compared with the target's on-screen box, because the
            // event's own coordinates are relative to the container.
            int targetX = (int) event.getRawX();
            int targetY = (int) event.getRawY();
            int[] locationParam = new int[2];
            targetView.getLocationOnScreen(locationParam);
            int left = locationParam[0];
            int top = locationParam[1];
            int bottom = top + targetView.getHeight();
            int right = left + targetView.getWidth();
            // When the touch is inside the view itself, the container-relative point is shifted by
            // the view's left and top within its parent.
            if (targetX >= left && targetX <= right && targetY >= top && targetY <= bottom) {
                // 如果在View内
                event.setLocation(x - targetView.getLeft(), y - targetView.getTop());
            } else if (forwardOutside) {
                // 如果设置了按真实坐标转发
                event.setLocation(targetX - left, targetY - top);
            } else {
                // Outside the view and without forwardOutside, the point is clamped to 2px inside
                // the nearest edge so the target still treats it as inside. For a view at screen x
                // 100 to 140, a touch at 90 gives tx=12 and local x=2, and a touch at 150 gives
                // tx=-12 and local x=38.
                int tx = 0;
                int ty = 0;
                if (targetX < left) {
                    tx = left - targetX + 2;
                } else if (targetX > right) {
                    tx = right - targetX - 2;
                }
                if (targetY < top) {
                    ty = top - targetY + 2;
                } else if (targetY > bottom) {
                    ty = bottom - targetY - 2;
                }
                event.setLocation(targetX - left + tx, targetY - top + ty);
            }
            // The event object is changed in place by setLocation before dispatch. The result of
            // this dispatch is the only thing this method returns.
            sendToTarget = targetView.dispatchTouchEvent(event);
        }
        return sendToTarget;
    }

    /**
     * Per-view record: padding holds the per-edge expansion in pixels, and bounds holds the padded
     * hit rectangle in container space as of the last ACTION_DOWN.
     */
    public static final class TouchTarget {
        Rect padding;
        WeakReference<View> viewRef;
        Rect bounds = new Rect();
        /**
         * Scratch buffer for the view's window position, reused on each down.
         */
        int[] location = new int[2];

        public TouchTarget(View childView, Rect padding) {
            viewRef = new WeakReference<>(childView);
            this.padding = padding;
        }
    }
}
