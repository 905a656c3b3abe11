/*
 * Registers the nested page view as a native component of WEB_VIEW type. The base class calls
 * createCoverView to build and initialize a view on the context's activity, and calls
 * updateCoverView to apply new parameters through updateProperties. The nestedcontainer API runs
 * on the UI thread and hands requests to the base class's handleViewOperation.
 */
package com.meituan.msi.container.nested.component;

import com.google.gson.JsonObject;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.annotations.MsiComponent;
import com.meituan.msi.bean.ComponentType;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.container.nested.component.api.MSIPageViewParam;
import com.meituan.msi.view.MsiNativeViewApi;

@MsiComponent(docName = "MSINestedPageView", name = "nestedPageView", property = MSIPageViewParam.class, type = ComponentType.WEB_VIEW)
public class MSIPageViewApi extends MsiNativeViewApi<MSINestedPageView, MSIPageViewParam> {

    @Override
    protected MSINestedPageView createCoverView(final MsiContext msiContext, final JsonObject jsonObject, final MSIPageViewParam request) {
        // Fragment-based child pages need this activity to be a FragmentActivity; otherwise the
        // view sends error 20001 when it tries to add the Fragment.
        MSINestedPageView pageView = new MSINestedPageView(msiContext.getActivity());
        // The string form of the context's view id becomes the viewId carried by every event this
        // view sends.
        String pageId = String.valueOf(msiContext.getViewId());
        pageView.initPageView(msiContext, pageId, request, msiContext.getMSIInvoker());
        return pageView;
    }

    @Override
    protected boolean updateCoverView(final MsiContext msiContext, final MSINestedPageView pageView, final int taskId, final int sequenceId, final JsonObject param, final MSIPageViewParam request) {
        // With no view there is nothing to update, so the call reports failure.
        if (pageView == null) {
            return false;
        }
        return pageView.updateProperties(request);
    }

    /**
     * onUiThread is true because view operations here add views and Fragments and change layout
     * params.
     */
    @MsiApiMethod(name = "nestedcontainer", onUiThread = true, request = MSIPageViewParam.class)
    public void beforeOperation(MSIPageViewParam pageViewParam, final MsiContext msiContext) {
        handleViewOperation(msiContext, pageViewParam);
    }
}
