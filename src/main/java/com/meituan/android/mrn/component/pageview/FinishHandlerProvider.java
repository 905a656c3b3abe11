package com.meituan.android.mrn.component.pageview;

import com.sankuai.meituan.android.knb.listener.OnFinishHandler;

/**
 * A hosted page fragment whose finish can be intercepted by the MRNPageView that hosts it.
 */
public interface FinishHandlerProvider {
    void setOnFinishHandler(OnFinishHandler handler);
}
