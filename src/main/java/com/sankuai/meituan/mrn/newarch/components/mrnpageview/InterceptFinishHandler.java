/*
 * Answers the embedded fragment's finish request for an MRNPageView. When the view's
 * interceptInnerContainerCloseEvent flag is set, it sends onInterceptInnerContainerCloseEvent to
 * React without a payload. It returns that same flag, read at the moment of the call.
 */
package com.sankuai.meituan.mrn.newarch.components.mrnpageview;

import com.meituan.android.common.locate.DeviceInfoHelper;
import com.sankuai.meituan.android.knb.listener.OnFinishHandler;

final class InterceptFinishHandler implements OnFinishHandler {
  final MRNPageView pageView;

  @Override
  public final boolean onFinish() {
    if (this.pageView.interceptInnerContainerCloseEvent) {
      MRNPageView view = this.pageView;
      DeviceInfoHelper.dispatchViewEvent(view, MRNPageEvent.create(DeviceInfoHelper.getReactViewId(view), this.pageView.getId(), "onInterceptInnerContainerCloseEvent", null));
    }

    return this.pageView.interceptInnerContainerCloseEvent;
  }

  InterceptFinishHandler(MRNPageView pageView) {
    this.pageView = pageView;
  }
}
