/*
 * mCurrentHeight alone positions the sheet. settleTo sets it at once or animates it to the height
 * of a target state, drags set it from the finger's offset, and setCurrentHeight lays out the
 * content again and reports onSlide on every change. setState reports only real changes; when the
 * sheet hides, it calls onDestroy on IRCTBottomContentView children if standard close is enabled.
 * The touch methods record the gesture start, take over drags that begin on the content, and on
 * release let stateAfterDrag pick where to settle.
 */
package com.meituan.android.mrn.component.bottomSheet;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

/**
 * A sheet that slides its single content child up from the bottom. It opens half expanded (when
 * enabled), at a custom height (when enabled) or fully, follows drags allowed by its drag mode,
 * and on release settles on the nearest allowed state, closing when dragged below its close
 * ratio. Every height change is reported through onSlide, every settled state through
 * onStateChanged. Heights are in pixels.
 */
public class RCTBottomSheetView extends ViewGroup {
    /**
     * STATE_DRAGGING and STATE_SETTLING are passed to onSlide during drags and animations; the
     * other three are resting states whose heights come from heightOfState.
     */
    public static final int STATE_DRAGGING = 1;
    public static final int STATE_SETTLING = 2;
    public static final int STATE_EXPANDED = 3;
    public static final int STATE_HIDDEN = 5;
    public static final int STATE_HALF_EXPANDED = 6;

    /** Drags anywhere on the sheet move it. */
    public static final int DRAG_MODE_ALL = 0;
    /** Only downward drags (towards closing) move it. */
    public static final int DRAG_MODE_DOWN_ONLY = 1;
    /** Only upward drags (towards expanding) move it. */
    public static final int DRAG_MODE_UP_ONLY = 2;
    /** The sheet does not follow drags. */
    public static final int DRAG_MODE_NONE = 3;

    /**
     * Used while mAnimationDuration is negative, as it is by default.
     */
    private static final int DEFAULT_ANIMATION_DURATION = 250;

    public interface BottomSheetCallback {
        void onSlide(@NonNull RCTBottomSheetView sheet, int state, int currentHeight);

        void onStateChanged(@NonNull RCTBottomSheetView sheet, int newState);
    }

    private BottomSheetCallback mCallback;
    /**
     * The sheet starts hidden with height 0, so nothing shows until show is called.
     */
    private int mState = STATE_HIDDEN;
    private int mCurrentHeight;
    private ValueAnimator mAnimator;

    /**
     * -1 means DEFAULT_ANIMATION_DURATION, 0 makes every settle instant, and a positive value is a
     * length in milliseconds.
     */
    private int mAnimationDuration = -1;
    private boolean mCustomExpandedEnable;
    private int mCustomExpandedHeight;
    private boolean mHalfExpandedEnable;
    private int mHalfExpandedHeight;
    private boolean mHalfExpandedFFPEnable;
    private boolean mEnableStandardClose;
    private boolean mMaskClosable;
    private boolean mMaskClosableOptEnable;
    private boolean mDragToHalfExpandedEnable;
    private boolean mDragHalfExpandedToCloseEnable = true;
    private boolean mNestedScrollViewFlingEnable;
    private boolean mNestedRecyclerViewFlingEnable;
    private boolean mNestedWebViewScrollEnable;
    private boolean mRecyclerViewCanScrollOptEnable;
    private int mHeightMode;
    private int mMinHeightForAutoFit;
    private int mDragMode = DRAG_MODE_ALL;
    /**
     * Fractions of the expanded and half heights below which a released drag can close the sheet;
     * e.g. 0.85 of an expanded height of 1000 is 850.
     */
    private float mExpandedCloseHeightRatio = 0.85f;
    private float mCloseHeightRatio = 0.85f;
    private boolean mIgnoreStatusBar;

    /**
     * The smallest finger travel, in pixels, that counts as a drag rather than a tap.
     */
    private final int mTouchSlop;
    private float mDownY;
    private float mLastY;
    /**
     * Drags are measured from this height and state, and ACTION_CANCEL returns to the state.
     */
    private int mHeightAtDown;
    private int mStateAtDown;
    private boolean mDragging;

    public RCTBottomSheetView(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setBottomSheetCallback(BottomSheetCallback callback) {
        mCallback = callback;
    }

    public int getState() {
        return mState;
    }

    public int getCurrentHeight() {
        return mCurrentHeight;
    }

    private View getContent() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    /**
     * The height of the fully expanded sheet: the custom height when enabled, else the content's
     * height, at most the sheet's own height (less the status bar unless it is ignored).
     */
    public int getExpandedHeight() {
        int max = getHeight();
        if (!mIgnoreStatusBar) {
            max -= getStatusBarHeight();
        }
        int height;
        if (mCustomExpandedEnable && mCustomExpandedHeight > 0) {
            height = mCustomExpandedHeight;
        } else {
            View content = getContent();
            // The content's measured height, raised to the auto-fit minimum; with no child the
            // expanded height is 0.
            height = content == null ? 0 : Math.max(content.getMeasuredHeight(), mMinHeightForAutoFit);
        }
        // Before the first layout max is 0 or less, so the height is not capped; e.g. a sheet 2000
        // tall with a 60 status bar and content of 2500 gives 1940.
        return max > 0 ? Math.min(height, max) : height;
    }

    private int getStatusBarHeight() {
        // Looks up the platform status-bar dimension by name; 0 when the resource is missing.
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }

    private int getHalfExpandedHeight() {
        // The half height never exceeds the expanded height; e.g. a half height of 800 with an
        // expanded height of 600 gives 600.
        return Math.min(mHalfExpandedHeight, getExpandedHeight());
    }

    private int heightOfState(int state) {
        switch (state) {
            case STATE_EXPANDED:
                return getExpandedHeight();
            case STATE_HALF_EXPANDED:
                return getHalfExpandedHeight();
            // STATE_HIDDEN and the passing states map to height 0.
            default:
                return 0;
        }
    }

    /** Opens the sheet half expanded when that is enabled, else fully expanded. */
    public void show(boolean animated, boolean ignoreStatusBar) {
        // Kept for every later getExpandedHeight call, which drags and settles also make.
        mIgnoreStatusBar = ignoreStatusBar;
        // A half height of 0 or less falls back to fully expanded even when half expansion is
        // enabled.
        int target = mHalfExpandedEnable && mHalfExpandedHeight > 0 ? STATE_HALF_EXPANDED : STATE_EXPANDED;
        settleTo(target, animated);
    }

    public void close(boolean animated) {
        settleTo(STATE_HIDDEN, animated);
    }

    private void settleTo(final int state, boolean animated) {
        // Cancelling first keeps the old animation's update listener from moving the height
        // further; its end listener sees the cancel and leaves the state alone.
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        int target = heightOfState(state);
        // Without an animation the height is set and the final state reported at once, and onSlide
        // carries that final state rather than STATE_SETTLING.
        if (!animated || mAnimationDuration == 0 || target == mCurrentHeight) {
            setCurrentHeight(target, state);
            setState(state);
            return;
        }
        // onStateChanged gets STATE_SETTLING before the first frame, and each frame then reports
        // onSlide with STATE_SETTLING.
        setState(STATE_SETTLING);
        mAnimator = ValueAnimator.ofInt(mCurrentHeight, target);
        mAnimator.setDuration(mAnimationDuration > 0 ? mAnimationDuration : DEFAULT_ANIMATION_DURATION);
        mAnimator.addUpdateListener(animation -> setCurrentHeight((int) animation.getAnimatedValue(), STATE_SETTLING));
        mAnimator.addListener(new AnimatorListenerAdapter() {
            // Android also calls onAnimationEnd after onAnimationCancel, so this flag keeps a
            // cancelled animation from reporting its target or clearing a newer mAnimator.
            private boolean mCancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!mCancelled) {
                    mAnimator = null;
                    setState(state);
                }
            }
        });
        mAnimator.start();
    }

    private void setCurrentHeight(int height, int state) {
        // Negative heights clamp to 0; layout and onSlide follow every call, even when the value
        // has not changed.
        mCurrentHeight = Math.max(0, height);
        layoutContent();
        if (mCallback != null) {
            mCallback.onSlide(this, state, mCurrentHeight);
        }
    }

    private void setState(int state) {
        // Repeats are dropped, so closing a sheet that is already hidden neither calls onDestroy
        // again nor reports a change.
        if (mState == state) {
            return;
        }
        mState = state;
        if (state == STATE_HIDDEN) {
            for (int i = 0; i < getChildCount(); i++) {
                // Content children are torn down only when standard close is enabled; they remain
                // children of the sheet.
                if (getChildAt(i) instanceof IRCTBottomContentView && mEnableStandardClose) {
                    ((IRCTBottomContentView) getChildAt(i)).onDestroy();
                }
            }
        }
        if (mCallback != null) {
            mCallback.onStateChanged(this, state);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        View content = getContent();
        if (content != null) {
            // The child gets the full width exactly and at most the full height, so its measured
            // height is its natural height up to the sheet's height, which getExpandedHeight then
            // reads.
            content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
        }
        // The sheet always takes the full size it is offered.
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutContent();
    }

    private void layoutContent() {
        View content = getContent();
        if (content == null) {
            return;
        }
        // The content's top sits mCurrentHeight above the bottom edge, e.g. a sheet 2000 tall at
        // height 600 puts it at 1400; the bottom reaches at least the measured height, so part of
        // the content may lie below the sheet while it is partly open.
        int top = getHeight() - mCurrentHeight;
        content.layout(0, top, getWidth(), top + Math.max(content.getMeasuredHeight(), mCurrentHeight));
    }

    private boolean isInContent(float y) {
        // A touch is on the content only when the sheet shows something and y falls within the
        // visible part.
        return mCurrentHeight > 0 && y >= getHeight() - mCurrentHeight;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startGesture(ev);
                // A down outside the content on a visible sheet is taken by the sheet so that it
                // can close as a mask; a down on the content goes to the children first.
                return !isInContent(ev.getY()) && mState != STATE_HIDDEN;
            case MotionEvent.ACTION_MOVE:
                // A move is taken only after it passes the slop in an allowed direction from a
                // down on the content, so children keep taps and moves in a direction the mode
                // forbids.
                return mDragMode != DRAG_MODE_NONE && Math.abs(ev.getY() - mDownY) > mTouchSlop
                        && isInContent(mDownY) && allowsDirection(ev.getY() - mDownY);
            default:
                return false;
        }
    }

    private void startGesture(MotionEvent ev) {
        // Both the intercept and onTouchEvent call this, so whichever sees ACTION_DOWN records the
        // start.
        mDownY = ev.getY();
        mLastY = mDownY;
        mHeightAtDown = mCurrentHeight;
        mStateAtDown = mState;
        mDragging = false;
    }

    private boolean allowsDirection(float dy) {
        // dy is positive when the finger moves down; a dy of zero is allowed only in
        // DRAG_MODE_ALL.
        return mDragMode == DRAG_MODE_ALL || (mDragMode == DRAG_MODE_DOWN_ONLY && dy > 0)
                || (mDragMode == DRAG_MODE_UP_ONLY && dy < 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startGesture(ev);
                // Returning true claims the gesture, so later moves and the release arrive here; a
                // hidden sheet lets the touch through.
                return mState != STATE_HIDDEN;
            case MotionEvent.ACTION_MOVE:
                // Gestures that started outside the content, or any gesture while dragging is off,
                // are consumed without moving the sheet.
                if (!isInContent(mDownY) || mDragMode == DRAG_MODE_NONE) {
                    return true;
                }
                float dy = ev.getY() - mDownY;
                // The direction is checked only when the drag starts; after that the sheet follows
                // the finger both ways, so in DRAG_MODE_DOWN_ONLY a drag that began downward can
                // move back up.
                if (!mDragging && Math.abs(dy) > mTouchSlop && allowsDirection(dy)) {
                    // A running settle is stopped so that it does not fight the finger.
                    if (mAnimator != null) {
                        mAnimator.cancel();
                        mAnimator = null;
                    }
                    mDragging = true;
                    setState(STATE_DRAGGING);
                }
                if (mDragging) {
                    // The start height minus the finger offset, held between 0 and the expanded
                    // height; e.g. starting at 800 with the finger 150 lower gives 650.
                    int height = Math.min(getExpandedHeight(), Math.max(0, mHeightAtDown - Math.round(dy)));
                    setCurrentHeight(height, STATE_DRAGGING);
                }
                mLastY = ev.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    mDragging = false;
                    settleTo(stateAfterDrag(), true);
                } else if (!isInContent(mDownY) && mMaskClosable) {
                    // A tap outside the content closes the sheet only when the mask is closable; a
                    // tap on the content does nothing here.
                    close(true);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    // A cancelled drag returns to the state it started in; when it interrupted a
                    // settle, the release rule chooses instead, because STATE_SETTLING has no
                    // height of its own.
                    settleTo(mStateAtDown == STATE_SETTLING ? stateAfterDrag() : mStateAtDown, true);
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * Below its close ratio of the state the drag started from, the sheet closes (from half
     * expanded only when that is allowed); an expanded sheet dragged down to the half height
     * lands there when allowed; otherwise it returns to the state it started from.
     */
    private int stateAfterDrag() {
        // Any start other than half expanded, including a drag that interrupted a settle, is
        // treated as starting expanded.
        int startState = mStateAtDown == STATE_HALF_EXPANDED ? STATE_HALF_EXPANDED : STATE_EXPANDED;
        boolean halfUsable = mHalfExpandedEnable && mHalfExpandedHeight > 0;
        if (startState == STATE_EXPANDED) {
            // E.g. with an expanded height of 1000 and a half height of 500, releasing at 480
            // lands half expanded.
            if (halfUsable && mDragToHalfExpandedEnable && mCurrentHeight <= getHalfExpandedHeight()) {
                return STATE_HALF_EXPANDED;
            }
            // When drag-to-half applies, an expanded sheet never closes on release; otherwise,
            // with a ratio of 0.85 and an expanded height of 1000, releasing at 849 closes it.
            if (!(halfUsable && mDragToHalfExpandedEnable)
                    && mCurrentHeight < getExpandedHeight() * mExpandedCloseHeightRatio) {
                return STATE_HIDDEN;
            }
            return STATE_EXPANDED;
        }
        // From half expanded, any height above the half height expands fully, e.g. 501 with a half
        // height of 500.
        if (mCurrentHeight > getHalfExpandedHeight()) {
            return STATE_EXPANDED;
        }
        // E.g. with a half height of 500 and a ratio of 0.85, releasing below 425 closes the
        // sheet, and 425 to 500 returns it to half.
        if (mDragHalfExpandedToCloseEnable && mCurrentHeight < getHalfExpandedHeight() * mCloseHeightRatio) {
            return STATE_HIDDEN;
        }
        return STATE_HALF_EXPANDED;
    }

    /**
     * The setters only store values and none of them lays out or settles again, so a change takes
     * effect at the next show, settle, drag or layout.
     */
    public void setAnimationDuration(int animationDuration) {
        mAnimationDuration = animationDuration;
    }

    public void setCustomExpandedEnable(boolean customExpandedEnable) {
        mCustomExpandedEnable = customExpandedEnable;
    }

    public void setCustomExpandedHeight(int customExpandedHeight) {
        mCustomExpandedHeight = customExpandedHeight;
    }

    public void setHalfExpandedEnable(boolean halfExpandedEnable) {
        mHalfExpandedEnable = halfExpandedEnable;
    }

    public void setHalfExpandedHeight(int halfExpandedHeight) {
        // show and stateAfterDrag use this only while half expansion is enabled and the value is
        // above 0.
        mHalfExpandedHeight = halfExpandedHeight;
    }

    public void setHalfExpandedFFPEnable(boolean halfExpandedFFPEnable) {
        mHalfExpandedFFPEnable = halfExpandedFFPEnable;
    }

    public void setEnableStandardClose(boolean enableStandardClose) {
        mEnableStandardClose = enableStandardClose;
    }

    public void setMaskClosable(boolean maskClosable) {
        mMaskClosable = maskClosable;
    }

    public void setMaskClosableOptEnable(boolean maskClosableOptEnable) {
        mMaskClosableOptEnable = maskClosableOptEnable;
    }

    public void setDragToHalfExpandedEnable(boolean dragToHalfExpandedEnable) {
        mDragToHalfExpandedEnable = dragToHalfExpandedEnable;
    }

    public void setDragHalfExpandedToCloseEnable(boolean dragHalfExpandedToCloseEnable) {
        mDragHalfExpandedToCloseEnable = dragHalfExpandedToCloseEnable;
    }

    public void setNestedScrollViewFlingEnable(boolean enable) {
        mNestedScrollViewFlingEnable = enable;
    }

    public void setNestedRecyclerViewFlingEnable(boolean enable) {
        mNestedRecyclerViewFlingEnable = enable;
    }

    public void setNestedWebViewScrollEnable(boolean enable) {
        mNestedWebViewScrollEnable = enable;
    }

    public void setRecyclerViewCanScrollOptEnable(boolean enable) {
        mRecyclerViewCanScrollOptEnable = enable;
    }

    public void setHeightMode(int heightMode) {
        mHeightMode = heightMode;
    }

    public void setMinHeightForAutoFit(int minHeightForAutoFit) {
        mMinHeightForAutoFit = minHeightForAutoFit;
    }

    public void setDragMode(int dragMode) {
        // Expects a DRAG_MODE_ constant; any other value fails allowsDirection and so acts like
        // DRAG_MODE_NONE for drags.
        mDragMode = dragMode;
    }

    public void setExpandedCloseHeightRatio(float ratio) {
        // A fraction that is multiplied by the expanded height and compared with the height at
        // release.
        mExpandedCloseHeightRatio = ratio;
    }

    public void setCloseHeightRatio(float ratio) {
        mCloseHeightRatio = ratio;
    }
}
