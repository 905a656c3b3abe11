/*
 * Turns a pull-down-refresh gesture from the refresh layout into an onPullDownRefresh service call
 * on the page runtime's JS bridge. It logs the start first and tags the call with the page's view
 * id, so the receiver can tell which page was refreshed.
 */
package com.meituan.msc.modules.page;

import com.meituan.msc.modules.api.msi.api.PullDownRefreshParam;
import com.meituan.msc.modules.page.widget.PullRefreshLayout;
import com.meituan.msc.modules.reporter.MSCLogger;

final class PullDownRefreshDispatcher implements PullRefreshLayout.OnRefreshListener {
    final MscPage page;

    PullDownRefreshDispatcher(MscPage page) {
        this.page = page;
    }

    @Override
    public void onRefresh() {
        MSCLogger.info(page.logTag, "start onPullDownRefresh");
        final MscPage p = this.page;
        PullDownRefreshParam param = new PullDownRefreshParam(p.getViewId());
        p.runtime.jsBridge.callService("onPullDownRefresh", param);
    }
}
