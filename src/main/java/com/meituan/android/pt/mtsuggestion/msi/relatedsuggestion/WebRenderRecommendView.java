/*
 * Provides the web-view-rendered variant of the MSIRecommend component, where the MSI native-view
 * API creates and updates a RecommendView placed over the page. createCoverView builds the view on
 * the MsiContext's activity and wraps its dispatcher in a ComponentEventWrapper together with the
 * component's JSON, so height events go out through that wrapper. updateCoverView passes each new
 * RecommendParam to updateParam.
 */
package com.meituan.android.pt.mtsuggestion.msi.relatedsuggestion;

import android.view.View;

import com.dianping.dataservice.mapi.utils.LogUtils;
import com.google.gson.JsonObject;
import com.meituan.msi.annotations.MsiComponent;
import com.meituan.msi.bean.ComponentType;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.dispather.ComponentEventWrapper;
import com.meituan.msi.view.MsiNativeViewApi;

@MsiComponent(name = "MSIRecommend", docName = "recommend", type = ComponentType.WEB_VIEW, property = RecommendParam.class)
public class WebRenderRecommendView extends MsiNativeViewApi {

    protected final RecommendView createRecommendView(MsiContext msiContext, JsonObject jsonObject) {
        if (msiContext != null) {
            RecommendView coverView = new RecommendView(msiContext.getActivity());
            if(jsonObject != null) {
                getViewIdRaw(jsonObject);
                String.valueOf(getPageId(jsonObject));
            }
            coverView.initMsiContext(msiContext);
            // The wrap must come after initMsiContext so that it encloses whatever dispatcher that
            // call stored.
            coverView.eventDispatcher = new ComponentEventWrapper(coverView.eventDispatcher, jsonObject);
            return coverView;
        } else {
            LogUtils.log("WebRenderRecommendView createCoverView context is null");
            // A null context gives a null cover view.
            return null;
        }
    }

    @Override
    protected final boolean updateCoverView(MsiContext msiContext, View coverView, int pageId, int viewId, JsonObject paramObject, Object componentParams) {
        RecommendView recommendView = (RecommendView) coverView;
        RecommendParam param = (RecommendParam) componentParams;
        // A null view is skipped, but success is reported either way.
        if (recommendView != null) {
            recommendView.updateParam(param);
        }
        return true;
    }

    @Override
    protected final View createCoverView(MsiContext msiContext, JsonObject jsonObject, Object componentParams) {
        RecommendParam param = (RecommendParam) componentParams;
        RecommendView recommendView =  createRecommendView(msiContext, jsonObject);
        return recommendView;
    }
}
