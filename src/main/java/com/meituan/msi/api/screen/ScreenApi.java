/*
 * Four UI-thread APIs that change or read the activity's window: a keep-on flag, a brightness
 * override, and a secure flag against capture. Each method first validates its arguments and then
 * gets the window through window(). window() reports the error itself when the activity is gone,
 * so callers only return on null. Every path ends in exactly one onSuccess or one onError.
 */
package com.meituan.msi.api.screen;

import android.app.Activity;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.api.MSIError;
import com.meituan.msi.bean.MsiContext;

/**
 * The screen while the container's page shows: keeping it on, its brightness and whether
 * screenshots may show the page. Each works on the activity's window.
 */
public class ScreenApi implements IMsiApi {
    /**
     * General error number sent for a brightness outside [0, 1] or for an unknown visual effect.
     */
    static final int ERROR_BAD_ARGS = 29999;

    /**
     * Sends the ignore-level error before returning null, so callers must not report a second
     * error.
     */
    private static Window window(MsiContext context) {
        Activity activity = context.getActivity();
        if (activity == null || activity.isFinishing()) {
            context.onError("activity is null or finishing", MSIError.getIgnoreError(58999));
            return null;
        }
        return activity.getWindow();
    }

    @MsiApiMethod(name = "setKeepScreenOn", onUiThread = true, request = KeepScreenOnParam.class)
    public void setKeepScreenOn(KeepScreenOnParam param, MsiContext context) {
        Window window = window(context);
        if (window == null) {
            return;
        }
        // Adding or clearing a flag that is already in that state changes nothing, so repeated
        // calls with the same value are harmless.
        if (param.keepScreenOn) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        context.onSuccess(null);
    }

    @MsiApiMethod(name = "setScreenBrightness", onUiThread = true, request = ScreenBrightnessValue.class)
    public void setScreenBrightness(ScreenBrightnessValue param, MsiContext context) {
        // The bounds are inclusive: 0 and 1 pass, while -0.1 or 1.01 fail. The check runs before
        // the window is touched.
        if (param.value < 0 || param.value > 1) {
            context.onError("brightness must lie in [0, 1]: " + param.value, MSIError.getGeneralError(ERROR_BAD_ARGS));
            return;
        }
        Window window = window(context);
        if (window == null) {
            return;
        }
        // Changing the attributes object alone does not update the window. It only takes effect
        // once it is passed back to setAttributes.
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.screenBrightness = param.value;
        window.setAttributes(attributes);
        context.onSuccess(null);
    }

    /** The page's brightness, or the system's (0..255 scaled to 0..1) while the page sets none. */
    @MsiApiMethod(name = "getScreenBrightness", onUiThread = true, response = ScreenBrightnessValue.class)
    public void getScreenBrightness(MsiContext context) {
        Window window = window(context);
        if (window == null) {
            return;
        }
        ScreenBrightnessValue response = new ScreenBrightnessValue();
        // A negative value means the window sets no override, which is BRIGHTNESS_OVERRIDE_NONE,
        // -1.
        response.value = window.getAttributes().screenBrightness;
        if (response.value < 0) {
            // The system setting is read on a 0..255 scale, with 255 as the fallback if it is
            // missing, and then divided by 255f. A system value of 128 gives about 0.502.
            response.value = Settings.System.getInt(context.getActivity().getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS, 255) / 255f;
        }
        context.onSuccess(response);
    }

    @MsiApiMethod(name = "setVisualEffectOnCapture", onUiThread = true, request = VisualEffectParam.class)
    public void setVisualEffectOnCapture(VisualEffectParam param, MsiContext context) {
        // Only the exact, case-sensitive strings "hidden" and "none" are accepted, so null or
        // "Hidden" fails.
        boolean hidden = "hidden".equals(param.visualEffect);
        if (!hidden && !"none".equals(param.visualEffect)) {
            context.onError("visualEffect must be hidden or none: " + param.visualEffect, MSIError.getGeneralError(ERROR_BAD_ARGS));
            return;
        }
        Window window = window(context);
        if (window == null) {
            return;
        }
        if (hidden) {
            // FLAG_SECURE keeps the window out of screenshots and recordings, and clearing it
            // allows capture again.
            window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        context.onSuccess(null);
    }
}
