package com.sankuai.meituan.mrn.newarch.components.mrnpageview;

import com.sankuai.meituan.android.knb.listener.OnFinishHandler;

/**
 * A page shown inside an MRNPageView whose closing (the inner container's finish) can be taken over
 * by the page view.
 */
public interface FinishableView {
    void setOnFinishHandler(OnFinishHandler handler);
}
