package com.sankuai.meituan.mrn.newarch.components.mrnpageview;

import com.meituan.android.common.locate.ViewEventDispatcher;
import com.sankuai.meituan.android.knb.listener.OnFinishHandler;

final class InterceptFinishHandler implements OnFinishHandler {
  final MRNPageView pageView;

  @Override
  public final boolean onFinish() {
    if (this.pageView.interceptInnerContainerCloseEvent) {
      MRNPageView view = this.pageView;
      ViewEventDispatcher.dispatchEvent(view, MRNPageEvent.create(ViewEventDispatcher.getSurfaceId(view), this.pageView.getId(), "onInterceptInnerContainerCloseEvent", null));
    }

    return this.pageView.interceptInnerContainerCloseEvent;
  }

  InterceptFinishHandler(MRNPageView pageView) {
    this.pageView = pageView;
  }
}
