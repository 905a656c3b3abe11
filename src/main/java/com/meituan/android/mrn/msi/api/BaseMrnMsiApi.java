package com.meituan.android.mrn.msi.api;

import android.content.Context;

import com.facebook.react.bridge.ReactApplicationContext;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.bean.MsiContext;

/**
 * Base of the MSI APIs that MRN pages call (scope "mrn"). An MRN page's MSI portal gives its
 * ReactContext as the activity context's context.
 */
public abstract class BaseMrnMsiApi implements IMsiApi {

    /**
     * The React application context of the page that made the call, or null when the call did
     * not come from an MRN page.
     */
    protected ReactApplicationContext getReactApplicationContext(MsiContext msiContext) {
        if (msiContext == null || msiContext.getActivityContext() == null) {
            return null;
        }
        Context context = msiContext.getActivityContext().getContext();
        if (context instanceof ReactApplicationContext) {
            return (ReactApplicationContext) context;
        }
        return null;
    }
}
