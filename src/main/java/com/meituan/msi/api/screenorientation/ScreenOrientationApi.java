/*
 * Exposes a setScreenOrientation bridge method that maps a string orientation name to an Android
 * ActivityInfo constant and applies it to the current activity on the UI thread. An unknown name,
 * or a missing or finishing activity, is reported through the context's onError. Otherwise the
 * orientation is requested and onSuccess is called with an empty string.
 */
package com.meituan.msi.api.screenorientation;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.api.MSIError;
import com.meituan.msi.bean.MsiContext;

public class ScreenOrientationApi implements IMsiApi {

    /**
     * Returns null both for a null name and for any string outside the five accepted names, so the
     * caller treats null as invalid input. Matching is case-sensitive, so "Portrait" yields null.
     */
    private Integer getOrientationConstant(String orientation) {
        if (orientation == null) {
            return null;
        }

        switch (orientation) {
            case "portrait":
                return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            case "portrait_inverted":
                return ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
            case "landscape":
                return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            case "landscape_inverted":
                return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
            case "unspecified":
                return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            default:
                return null;
        }
    }

    @MsiApiMethod(name = "setScreenOrientation", onUiThread = true, request = SetScreenOrientationParam.class)
    public void setScreenOrientation(SetScreenOrientationParam param, MsiContext context) {
        Integer orientationConstant = getOrientationConstant(param.orientation);
        if (orientationConstant == null) {
            context.onError("invalid orientation: " + param.orientation, MSIError.getGeneralError(29999));
            return;
        }
        Activity activity = context.getActivity();
        // The name is validated first, so an invalid name is reported as such even when no
        // activity is available.
        if (activity == null || activity.isFinishing()) {
            context.onError("activity is null or finishing", MSIError.getIgnoreError(58999));
            return;
        }

        activity.setRequestedOrientation(orientationConstant);
        context.onSuccess("");
    }
}
