/*
 * Stand-in for the base view of the Android-PullToRefresh library (com.handmark.pulltorefresh),
 * which no registry serves. It holds a header and the refreshable view; a downward drag that
 * starts while the subclass says it is ready for a pull moves both down (at half the finger's
 * speed), and a release past the header's height starts refreshing and tells the listener.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.internal.LoadingLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
    public interface OnRefreshListener {
        void onRefresh();
    }

    private static final float FRICTION = 2.0f;

    private final T mRefreshableView;
    private final LoadingLayout mHeaderLayout;
    private final int mTouchSlop;
    private int mHeaderHeight;
    private boolean mRefreshing;
    private boolean mDisableScrollingWhileRefreshing = true;
    private boolean mPullToRefreshEnabled = true;
    private boolean mBeingDragged;
    private float mInitialY;
    private float mLastY;
    private OnRefreshListener mOnRefreshListener;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The header height is fixed at 60 dp here, whereas the library measures its header view
        // to get the height.
        mHeaderHeight = Math.round(60 * context.getResources().getDisplayMetrics().density);
        mHeaderLayout = new LoadingLayout(context);
        addView(mHeaderLayout, new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight));
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
        setPadding(0, -mHeaderHeight, 0, 0);
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullDown();

    /**
     * Nothing here calls isReadyForPullUp, so only a pull from the top can refresh, whereas the
     * library's own class can also refresh by a pull up from the bottom.
     */
    protected abstract boolean isReadyForPullUp();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    protected final LoadingLayout getHeaderLayout() {
        return mHeaderLayout;
    }

    public final int getHeaderHeight() {
        return mHeaderHeight;
    }

    public final void setDisableScrollingWhileRefreshing(boolean disable) {
        mDisableScrollingWhileRefreshing = disable;
    }

    public final void setPullToRefreshEnabled(boolean enabled) {
        mPullToRefreshEnabled = enabled;
    }

    public final void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    public final boolean isRefreshing() {
        return mRefreshing;
    }

    /** Shows the header as refreshing, without telling the listener. */
    public final void setRefreshing() {
        mRefreshing = true;
        mHeaderLayout.refreshing();
        // This stub jumps straight to the header with scrollTo, whereas the library scrolls there
        // smoothly.
        scrollTo(0, -mHeaderHeight);
    }

    public final void onRefreshComplete() {
        mRefreshing = false;
        mHeaderLayout.reset();
        // This stub also snaps back at once, where the library scrolls the header away smoothly.
        scrollTo(0, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!mPullToRefreshEnabled || (mRefreshing && mDisableScrollingWhileRefreshing)) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = mLastY = event.getY();
                mBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - mLastY;
                if (dy > mTouchSlop && isReadyForPullDown()) {
                    mLastY = event.getY();
                    mBeingDragged = true;
                }
                break;
            default:
                mBeingDragged = false;
                break;
        }
        return mBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mPullToRefreshEnabled || (mRefreshing && mDisableScrollingWhileRefreshing)) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = mLastY = event.getY();
                return isReadyForPullDown();
            case MotionEvent.ACTION_MOVE:
                if (!mBeingDragged) {
                    if (event.getY() - mLastY > mTouchSlop && isReadyForPullDown()) {
                        mBeingDragged = true;
                    } else {
                        return false;
                    }
                }
                mLastY = event.getY();
                int pull = Math.round(Math.max(0, mLastY - mInitialY) / FRICTION);
                scrollTo(0, -pull);
                if (!mRefreshing) {
                    if (pull >= mHeaderHeight) {
                        mHeaderLayout.releaseToRefresh();
                    } else {
                        mHeaderLayout.reset();
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mBeingDragged) {
                    return false;
                }
                mBeingDragged = false;
                if (!mRefreshing && -getScrollY() >= mHeaderHeight && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    setRefreshing();
                    if (mOnRefreshListener != null) {
                        mOnRefreshListener.onRefresh();
                    }
                } else if (mRefreshing) {
                    scrollTo(0, -mHeaderHeight);
                } else {
                    scrollTo(0, 0);
                }
                return true;
            default:
                return false;
        }
    }
}
