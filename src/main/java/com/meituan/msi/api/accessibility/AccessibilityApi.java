/*
 * Reports whether a spoken-feedback accessibility service is running with touch exploration on. An
 * async entry answers through the context callback, and a sync entry returns the same response
 * object. Both go through one private check, which always calls onSuccess or onError on the
 * context as a side effect.
 */
package com.meituan.msi.api.accessibility;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.view.accessibility.AccessibilityManager;

import com.meituan.msi.ApiPortalGlobalEnv;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.api.MSIError;
import com.meituan.msi.bean.MsiContext;

import java.util.List;

public class AccessibilityApi implements IMsiApi {

    public static final int NO_ACCESSIBILITY_SERVICE = 20001;

    private AccessibilityResponse getAccessibilityStatus(MsiContext context) {
        try {
            AccessibilityManager accessibilityManager = (AccessibilityManager) ApiPortalGlobalEnv.getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);

            List<AccessibilityServiceInfo> serviceInfo = accessibilityManager.getEnabledAccessibilityServiceList(
                    AccessibilityServiceInfo.FEEDBACK_SPOKEN);
            AccessibilityResponse result = new AccessibilityResponse();
            // True only when at least one enabled spoken-feedback service exists and touch
            // exploration is on. A null or empty service list gives false.
            result.open = serviceInfo != null && !serviceInfo.isEmpty() && accessibilityManager.isTouchExplorationEnabled();
            context.onSuccess(result);
            return result;
        } catch (Exception e) {
            // Any exception, such as getSystemService returning null, is reported with code 20001.
            // A default response is still returned so the sync caller never gets null.
            context.onError(e.getMessage(), MSIError.getGeneralError(NO_ACCESSIBILITY_SERVICE));
        }
        return new AccessibilityResponse();
    }

    @MsiApiMethod(name = "checkIsOpenAccessibility", response = AccessibilityResponse.class)
    public void checkIsOpenAccessibility(MsiContext context) {

        getAccessibilityStatus(context);

    }


    @MsiApiMethod(name = "checkIsOpenAccessibilitySync", response = AccessibilityResponse.class)
    public AccessibilityResponse checkIsOpenAccessibilitySync(MsiContext context) {
        // Unlike a plain getter, this sync path also fires the context's success or error
        // callback.
        return getAccessibilityStatus(context);

    }
}
