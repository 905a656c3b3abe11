/*
 * Provides two UI-thread calls for MRN pages. getViewState looks up a React view by its tag
 * through the UIManagerModule and reports whether the view is on screen. stopContainerLoading asks
 * the hosting activity to reveal its root view. Every shown path ends in the success callback
 * rather than an error.
 */
package com.meituan.android.mrn.msi.api.view;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

import com.facebook.common.logging.FLog;
import com.facebook.react.uimanager.UIManagerModule;
import com.meituan.android.mrn.container.IMRNScene;
import com.meituan.android.mrn.msi.api.BaseMrnMsiApi;
import com.meituan.android.mrn.msi.api.BaseMsiRequest;
import com.meituan.android.mrn.msi.api.view.bean.GetViewStateRequest;
import com.meituan.android.mrn.msi.api.view.bean.GetViewStateResponse;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.bean.MsiContext;

/**
 * Basic ui component api
 */
public class MRNViewApi extends BaseMrnMsiApi {
    private static final String TAG = "MRNViewApi";

    @MsiApiMethod(name = "getViewState", onUiThread = true, request = GetViewStateRequest.class, response = GetViewStateResponse.class, scope = "mrn")
    public void getViewState(GetViewStateRequest request, MsiContext msiContext) {
        FLog.c(TAG, "getViewState invoke viewTag:" + request.viewTag + ", thread:" + Thread.currentThread());
        GetViewStateResponse response = new GetViewStateResponse();
        UIManagerModule uiManagerModule = getReactApplicationContext(msiContext).getNativeModule(UIManagerModule.class);
        // A missing UI manager or an unresolved tag is reported as not visible rather than as a
        // failure.
        if (uiManagerModule == null) {
            response.isVisible = false;
            msiContext.onSuccess(response);
            return;
        }
        View targetView = uiManagerModule.resolveView(request.viewTag);
        if (targetView == null) {
            response.isVisible = false;
            msiContext.onSuccess(response);
            return;
        }
        Rect rect = new Rect();
        // This fills rect with the part of the view visible in its own coordinates. The returned
        // flag is ignored, and the check below uses the rect's top and left instead.
        targetView.getLocalVisibleRect(rect);
        // isShown requires the view and every ancestor up to the window to be VISIBLE.
        response.isVisible = targetView.isShown() && rect.top >= 0 && rect.left >= 0;
        FLog.n("MRNViewApi@getViewState", "isShown is : " + targetView.isShown() + "; rect" + rect.top + "," + rect.left);
        msiContext.onSuccess(response);
    }

    @MsiApiMethod(name = "stopContainerLoading", onUiThread = true, request = BaseMsiRequest.class, scope = "mrn")
    public void stopContainerLoading(BaseMsiRequest request, MsiContext msiContext) {
        FLog.c(TAG, "stopContainerLoading invoke, thread:" + Thread.currentThread());
        Activity activity = msiContext.getActivity();
        // Activities that are not MRN scenes are left untouched, yet the call still reports
        // success.
        if (activity instanceof IMRNScene) {
            ((IMRNScene) activity).showRootView();
        }
        msiContext.onSuccess(null);
    }
}
