/*
 * Hosts a ReactViewGroup as the refreshable content of the pull-to-refresh base class. The base
 * class drives the header drag and asks isReadyForPullDown whether the content sits at its top. A
 * pull-down may start only in two cases: a first child that is a RecyclerView showing its first
 * item flush with the top, or any other first child whose scrollY is zero. Pull-up never starts.
 * When the base class takes a touch, React Native is told that a native gesture began.
 */
package com.meituan.android.mrn.component.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.react.uimanager.events.NativeGestureUtil;
import com.facebook.react.views.view.ReactViewGroup;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;

public class PullRefreshViewGroup extends PullToRefreshBase<ReactViewGroup> {

    public PullRefreshViewGroup(Context context) {
        super(context);
        // Passing false keeps the content scrollable while a refresh is in progress.
        setDisableScrollingWhileRefreshing(false);
    }

    @Override
    protected boolean isReadyForPullDown() {
        // An empty container never counts as being at the top, so no pull can start before content
        // is mounted.
        if (getRefreshableView().getChildCount() == 0) {
            return false;
        }
        boolean isOnTop = false;

        if (getRefreshableView().getChildAt(0) instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) getRefreshableView()
                    .getChildAt(0);
            // Adapter position of the first attached row; if the list has scrolled so that item 3
            // is the first visible row, this is 3 and the pull is refused.
            int childPosition = recyclerView
                    .getChildLayoutPosition(recyclerView.getChildAt(0));
            if (childPosition == 0
                    && recyclerView.getChildAt(0).getTop() == 0) {
                isOnTop = true;
            }
        } else {
            // Any other first child counts as being at the top only by its own scroll offset.
            if (getRefreshableView().getChildAt(0).getScrollY() == 0) {
                isOnTop = true;
            }
        }

        return isOnTop;
    }

    @Override
    protected boolean isReadyForPullUp() {
        // Pull-up refresh is always off.
        return false;
    }

    @Override
    protected ReactViewGroup createRefreshableView(Context context, AttributeSet attrs) {
        return new ReactViewGroup(context);
    }

    /**
     * Package-private access to the header loading layout for other classes in this package.
     */
    LoadingLayout getLoadingView() {
        return getHeaderLayout();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            boolean intercepted = super.onInterceptTouchEvent(event);
            if (intercepted) {
                // Lets React Native cancel its JS touch responders once this native view has
                // claimed the gesture.
                NativeGestureUtil.notifyNativeGestureStarted(this, event);
                return true;
            } else {
                return false;
            }
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
