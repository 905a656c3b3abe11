/*
 * The sheet keeps one number, currentHeight, for how much of the child shows from the bottom, and
 * layoutChild puts the child's top at the sheet's height minus it. Show, close, drags and nested
 * scrolls each set that height through setCurrentHeightInternal, then lay the child out, while
 * setStateInternal reports states and tells BottomSheetFinishable content to appear, disappear or
 * release. Animated moves run one ValueAnimator at a time, held in currentAnimator, and a new
 * settle cancels the old one. Touches are taken on the mask above the content, or from the content
 * once a drag in an allowed direction passes the touch slop.
 */
package com.sankuai.meituan.mrn.newarch.components.bottomsheet;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A sheet that slides its single content child up from the bottom (new architecture). It opens
 * half expanded (when enabled) or fully, follows drags allowed by its drag mode, and on release
 * settles on the nearest allowed state, closing when dragged below its close ratio. A scroll view
 * content that scrolls while the sheet is not fully up raises the sheet instead. Every height
 * change is reported through onSlide, every new state through onStateChanged. Heights are pixels.
 */
public class MRNBottomSheetView extends ViewGroup {
    /**
     * The sheet starts hidden at height 0; STATE_DRAGGING lasts while a finger moves the sheet and
     * STATE_SETTLING while an animation runs.
     */
    public static final int STATE_DRAGGING = 1;
    public static final int STATE_SETTLING = 2;
    public static final int STATE_EXPANDED = 3;
    public static final int STATE_HIDDEN = 5;
    public static final int STATE_HALF_EXPANDED = 6;

    /** Drag modes: 0 any direction, 1 down only, 2 up only, 3 none. */
    public static final int DRAG_MODE_ALL = 0;
    public static final int DRAG_MODE_DOWN_ONLY = 1;
    public static final int DRAG_MODE_UP_ONLY = 2;
    public static final int DRAG_MODE_NONE = 3;

    /**
     * Used while animationDuration is negative, as with its initial -1; a duration of 0 makes
     * settleTo jump with no animation.
     */
    private static final int DEFAULT_ANIMATION_DURATION = 250;

    /**
     * onSlide gets every height passed to setCurrentHeightInternal, with the state held at that
     * moment; onStateChanged gets only real changes.
     */
    public abstract static class BottomSheetCallback {
        public abstract void onStateChanged(@NonNull MRNBottomSheetView view, int state);

        public abstract void onSlide(@NonNull MRNBottomSheetView view, int state, int currentHeight);
    }

    /**
     * settleTo sets animating and stores its animator here so that a later settleTo can cancel it
     * before starting its own.
     */
    final AtomicBoolean animating = new AtomicBoolean(false);
    final AtomicReference<ValueAnimator> currentAnimator = new AtomicReference<>();
    boolean dragging;
    boolean nestedScrollEnabled;

    private BottomSheetCallback callback;
    private int state = STATE_HIDDEN;
    private int currentHeight;
    /**
     * True only while access$6700 scrolls the content back, so any call into access$6700 made
     * during that scroll returns at once without moving the sheet a second time.
     */
    private boolean consumingNestedScroll;

    private int animationDuration = -1;
    private int dragMode = DRAG_MODE_ALL;
    private boolean dragToHalfExpandedEnable;
    private boolean dragHalfExpandedToCloseEnable = true;
    private boolean maskClosable;
    private boolean maskClosableOptEnable;
    /**
     * Fractions of the half and expanded heights below which a released drag closes the sheet; see
     * stateAfterDrag.
     */
    private float closeHeightRatio = 0.85f;
    private float expandedCloseHeightRatio = 0.85f;
    private boolean halfExpandedEnable;
    private int halfExpandedHeight;
    private boolean halfExpandedFFPEnable;
    private int heightMode;
    private int minHeightForAutoFit;
    private boolean nestedRecyclerViewFlingEnable;
    private boolean nestedWebViewScrollEnable;
    private boolean recyclerViewCanScrollOptEnable;
    private boolean enableStandardClose;
    private boolean customExpandedEnable;
    private int customExpandedHeight;
    private boolean ignoreStatusBar;

    private final int touchSlop;
    /**
     * Captured at ACTION_DOWN: a drag adds its offset from downY to heightAtDown, and a cancelled
     * drag returns to stateAtDown.
     */
    private float downY;
    private int heightAtDown;
    private int stateAtDown;

    public MRNBottomSheetView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setBottomSheetCallback(BottomSheetCallback callback) {
        this.callback = callback;
    }

    public int getState() {
        return state;
    }

    public int getCurrentHeight() {
        return currentHeight;
    }

    /**
     * Only the first child is measured, placed and moved as the content.
     */
    View getChild() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // Only a ScrollView child gets the scroll listener here.
        if (child instanceof ScrollView) {
            child.setOnScrollChangeListener(new NestedScrollListener(this, child));
        }
    }

    /**
     * The fully expanded height: the custom height when enabled, else the content's height (at
     * least the auto-fit minimum), at most the sheet's own height less the status bar unless that
     * is ignored.
     */
    public int getExpandedHeight() {
        int max = getHeight();
        if (!ignoreStatusBar) {
            // The status bar height is looked up as a platform dimension by name; if none is found
            // nothing is subtracted. With a 2000 px sheet and a 60 px status bar, content 2500 px
            // tall expands to 1940.
            int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
            max -= id > 0 ? getResources().getDimensionPixelSize(id) : 0;
        }
        int height;
        if (customExpandedEnable && customExpandedHeight > 0) {
            height = customExpandedHeight;
        } else {
            View child = getChild();
            height = child == null ? 0 : Math.max(child.getMeasuredHeight(), minHeightForAutoFit);
        }
        // Before the first layout getHeight() is 0, so max is not positive and the height goes
        // uncapped.
        return max > 0 ? Math.min(height, max) : height;
    }

    private boolean halfUsable() {
        return halfExpandedEnable && halfExpandedHeight > 0;
    }

    private int getHalfHeight() {
        // The half height never exceeds the expanded one: with half 800 and expanded 600, half
        // expanded shows 600.
        return Math.min(halfExpandedHeight, getExpandedHeight());
    }

    private int heightOfState(int target) {
        if (target == STATE_EXPANDED) {
            return getExpandedHeight();
        }
        // Any other state, hidden included, maps to height 0.
        return target == STATE_HALF_EXPANDED ? getHalfHeight() : 0;
    }

    /** Opens half expanded when that is enabled, else fully expanded. */
    public void show(boolean animated, boolean ignoreStatusBar) {
        // Stored for all later getExpandedHeight calls, not only this show.
        this.ignoreStatusBar = ignoreStatusBar;
        settleTo(halfUsable() ? STATE_HALF_EXPANDED : STATE_EXPANDED, animated);
    }

    public void close(boolean animated) {
        settleTo(STATE_HIDDEN, animated);
    }

    private void settleTo(int target, boolean animated) {
        // The slot is cleared before the cancel, so the old animator can no longer be found as the
        // current one.
        ValueAnimator running = currentAnimator.getAndSet(null);
        if (running != null) {
            running.cancel();
        }
        int targetHeight = heightOfState(target);
        View child = getChild();
        // Jump straight to the target with no content, no animation asked for, a duration of 0, or
        // the height already there; the height is set before the state, so onSlide sees the old
        // state and onStateChanged sees the new height.
        if (child == null || !animated || animationDuration == 0 || targetHeight == currentHeight) {
            setCurrentHeightInternal(targetHeight);
            layoutChild();
            setStateInternal(target);
            return;
        }
        // The sheet reads STATE_SETTLING from here until setStateInternal is called again;
        // StateAnimatorListener is given the target.
        setStateInternal(STATE_SETTLING);
        // The animator runs over the child's top edge, not the height: a 2000 px sheet going from
        // 0 to 1200 animates from 2000 down to 800.
        ValueAnimator animator = ValueAnimator.ofInt(getHeight() - currentHeight, getHeight() - targetHeight);
        animator.setDuration(animationDuration > 0 ? animationDuration : DEFAULT_ANIMATION_DURATION);
        animator.addUpdateListener(new HeightAnimatorUpdateListener(this, child));
        animator.addListener(new StateAnimatorListener(this, target));
        animating.set(true);
        currentAnimator.set(animator);
        animator.start();
    }

    void setCurrentHeightInternal(int height) {
        // Negative heights are stored as 0; onSlide fires on every call, even when the height does
        // not change.
        currentHeight = Math.max(0, height);
        if (callback != null) {
            callback.onSlide(this, state, currentHeight);
        }
    }

    void setStateInternal(int newState) {
        // Setting the state it already has does nothing: no content hooks and no onStateChanged.
        if (state == newState) {
            return;
        }
        int oldState = state;
        state = newState;
        View child = getChild();
        // The content hears onDisappear on every move to hidden and onAppear only when leaving
        // hidden, so moving between expanded and half expanded calls neither; release also runs on
        // hide when standard close is on.
        if (child instanceof BottomSheetFinishable) {
            BottomSheetFinishable content = (BottomSheetFinishable) child;
            if (newState == STATE_HIDDEN) {
                content.onDisappear();
                if (enableStandardClose) {
                    content.release();
                }
            } else if (oldState == STATE_HIDDEN) {
                content.onAppear();
            }
        }
        if (callback != null) {
            callback.onStateChanged(this, newState);
        }
    }

    /**
     * The content scrolled by dy while the sheet is not fully up: the sheet rises (or sinks) by
     * what it can take, and the content's scroll is given back by the same amount.
     */
    static void access$6700(MRNBottomSheetView sheet, View content, int dy) {
        if (sheet.consumingNestedScroll) {
            return;
        }
        // The height is kept within 0..expanded: at 900 of 1000, dy 300 gives 1000, so 100 is
        // consumed and the content is scrolled by -100 to give that part back.
        int height = Math.max(0, Math.min(sheet.getExpandedHeight(), sheet.currentHeight + dy));
        int consumed = height - sheet.currentHeight;
        if (consumed == 0) {
            return;
        }
        sheet.setCurrentHeightInternal(height);
        sheet.layoutChild();
        sheet.consumingNestedScroll = true;
        content.scrollBy(0, -consumed);
        sheet.consumingNestedScroll = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        View child = getChild();
        if (child != null) {
            // The child gets the full width and at most the sheet's height, so its measured height
            // is the content height that getExpandedHeight reads.
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
        }
        // The sheet takes the full size it is offered, whatever the spec mode.
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutChild();
    }

    private void layoutChild() {
        View child = getChild();
        if (child != null) {
            int top = getHeight() - currentHeight;
            // The child is made at least as tall as the visible part, so it still reaches the
            // bottom edge when the height exceeds its measured height, as with a custom expanded
            // height.
            child.layout(0, top, getWidth(), top + Math.max(child.getMeasuredHeight(), currentHeight));
        }
    }

    private boolean isInContent(float y) {
        // A hidden sheet has no content area, so every touch lands outside it.
        return currentHeight > 0 && y >= getHeight() - currentHeight;
    }

    private boolean allowsDirection(float dy) {
        // dy is finger movement since down, positive downward; DRAG_MODE_NONE and any other value
        // allow no direction.
        return dragMode == DRAG_MODE_ALL || (dragMode == DRAG_MODE_DOWN_ONLY && dy > 0)
                || (dragMode == DRAG_MODE_UP_ONLY && dy < 0);
    }

    private void startGesture(MotionEvent ev) {
        downY = ev.getY();
        // dragging is reset so that a gesture which never got its up or cancel cannot carry over.
        heightAtDown = currentHeight;
        stateAtDown = state;
        dragging = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startGesture(ev);
                // While the sheet is shown, a down on the mask above the content goes to the
                // sheet; a down on the content goes to the child first.
                return !isInContent(ev.getY()) && state != STATE_HIDDEN;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // A move is taken from the child only when the gesture began on the content and
                // has passed the slop in an allowed direction.
                return dragMode != DRAG_MODE_NONE && Math.abs(dy) > touchSlop && isInContent(downY) && allowsDirection(dy);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startGesture(ev);
                // A down on a shown sheet claims the gesture, so its moves and up come here; a
                // hidden sheet lets the touch go.
                return state != STATE_HIDDEN;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // A gesture that began on the mask, or with dragging off, is consumed without
                // moving the sheet.
                if (!isInContent(downY) || dragMode == DRAG_MODE_NONE) {
                    return true;
                }
                if (!dragging && Math.abs(dy) > touchSlop && allowsDirection(dy)) {
                    dragging = true;
                    setStateInternal(STATE_DRAGGING);
                }
                if (dragging) {
                    // A finger moving down lowers the sheet: at 1000 px a 150 px downward move
                    // gives 850; the height never goes above the expanded height or below 0.
                    setCurrentHeightInternal(Math.min(getExpandedHeight(), heightAtDown - Math.round(dy)));
                    layoutChild();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    dragging = false;
                    settleTo(stateAfterDrag(), true);
                } else if (!isInContent(downY) && maskClosable) {
                    close(true);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // A cancelled drag returns to the state it began in instead of judging where
                    // it was released.
                    settleTo(stateAtDown, true);
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * Below its close ratio of the state the drag started from, the sheet closes (from half
     * expanded only when that is allowed); an expanded sheet dragged down to the half height lands
     * there when allowed; otherwise it returns to where it started.
     */
    private int stateAfterDrag() {
        // From expanded at 1000 with ratio 0.85 and no half step, a release at 840 closes and one
        // at 860 returns to expanded. From half at 600 with ratio 0.85, a release above 600
        // expands fully, one below 510 closes if allowed, and any other stays half.
        if (stateAtDown != STATE_HALF_EXPANDED) {
            boolean toHalf = halfUsable() && dragToHalfExpandedEnable;
            if (toHalf && currentHeight <= getHalfHeight()) {
                return STATE_HALF_EXPANDED;
            }
            // With the half step allowed this close test is skipped, so a drag from expanded can
            // reach half expanded but never closes directly.
            if (!toHalf && currentHeight < getExpandedHeight() * expandedCloseHeightRatio) {
                return STATE_HIDDEN;
            }
            return STATE_EXPANDED;
        }
        if (currentHeight > getHalfHeight()) {
            return STATE_EXPANDED;
        }
        if (dragHalfExpandedToCloseEnable && currentHeight < getHalfHeight() * closeHeightRatio) {
            return STATE_HIDDEN;
        }
        return STATE_HALF_EXPANDED;
    }

    public void setAnimationDuration(int animationDuration) {
        this.animationDuration = animationDuration;
    }

    public void setDragMode(int dragMode) {
        this.dragMode = dragMode;
    }

    public void setDragToHalfExpandedEnable(boolean enabled) {
        dragToHalfExpandedEnable = enabled;
    }

    public void setDragHalfExpandedToCloseEnable(boolean enabled) {
        dragHalfExpandedToCloseEnable = enabled;
    }

    public void setMaskClosable(boolean maskClosable) {
        this.maskClosable = maskClosable;
    }

    public void setMaskClosableOptEnable(boolean enable) {
        maskClosableOptEnable = enable;
    }

    public void setCloseHeightRatio(float ratio) {
        closeHeightRatio = ratio;
    }

    public void setExpandedCloseHeightRatio(float ratio) {
        expandedCloseHeightRatio = ratio;
    }

    public void setHalfExpandedEnable(boolean enable) {
        halfExpandedEnable = enable;
    }

    /**
     * Half expanded is used only when it is enabled and this height is positive.
     */
    public void setHalfExpandedHeight(int height) {
        halfExpandedHeight = height;
    }

    public void setHalfExpandedFFPEnable(boolean enable) {
        halfExpandedFFPEnable = enable;
    }

    public void setHeightMode(int mode) {
        heightMode = mode;
    }

    public void setMinHeightForAutoFit(int height) {
        minHeightForAutoFit = height;
    }

    /** A scroll view content hands its scrolls to the sheet while the sheet is not fully up. */
    public void setNestedScrollViewFlingEnable(boolean enable) {
        nestedScrollEnabled = enable;
    }

    public void setNestedRecyclerViewFlingEnable(boolean enable) {
        nestedRecyclerViewFlingEnable = enable;
    }

    public void setNestedWebViewScrollEnable(boolean enable) {
        nestedWebViewScrollEnable = enable;
    }

    public void setRecyclerViewCanScrollOptEnable(boolean enable) {
        recyclerViewCanScrollOptEnable = enable;
    }

    public void setEnableStandardClose(boolean enable) {
        enableStandardClose = enable;
    }

    public void setCustomExpandedEnable(boolean enable) {
        customExpandedEnable = enable;
    }

    public void setCustomExpandedHeight(int height) {
        customExpandedHeight = height;
    }
}
