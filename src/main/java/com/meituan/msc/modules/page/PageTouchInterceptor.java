/*
 * Lets the pull-to-refresh layout ignore touches while the page wrapper reports touches as
 * blocked. The motion event is not inspected, so the answer depends only on the wrapper's state.
 */
package com.meituan.msc.modules.page;

import android.view.MotionEvent;

import com.meituan.msc.modules.page.widget.PullRefreshLayout;

 final class PageTouchInterceptor implements PullRefreshLayout.ChildScrollChecker {
    final MscPage page;

    PageTouchInterceptor(MscPage page) {
        this.page = page;
    }

    @Override
    public final boolean shouldIgnoreTouch(MotionEvent motionEvent) {
        return page.pageWrapper.isTouchBlocked();
    }
}
