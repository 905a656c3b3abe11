/*
 * Answers BASE.screenInfo with the default display's width and height in pixels and its density.
 * These are read through the application context that AutomatorClient.start stored. Any failure,
 * including a context that is gone or was never set, becomes a result of the form {"error":
 * {"message": ...}} instead of an exception. So once the null check passes, handleMessage returns
 * a response either way.
 */
package com.meituan.android.testability.automator.services;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.meituan.android.testability.automator.bean.AutomatorRequest;
import com.meituan.android.testability.automator.bean.AutomatorResponse;
import com.meituan.android.testability.automator.manager.AutomatorClient;
import com.meituan.android.testability.automator.services.base.IAutomatorService;
import com.meituan.android.testability.automator.services.base.ResponseSender;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class ScreenInfoService implements IAutomatorService {
    @Override
    public final AutomatorResponse handleMessage(AutomatorRequest request) {
        AutomatorResponse result = new AutomatorResponse();
        Objects.requireNonNull(request);
        result.setRequestId(null);
        try {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            Context appContext = AutomatorClient.getInstance().getAppContext();
            // The weak reference may have been cleared, or start may never have been given a
            // context. Throwing here reuses the error branch below.
            if (appContext == null) {
                throw new Exception("Context is null");
            }
            ((WindowManager) appContext.getSystemService("window")).getDefaultDisplay().getMetrics(displayMetrics);
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("width", displayMetrics.widthPixels);
            jSONObject.put("height", displayMetrics.heightPixels);
            // density is the scale factor from dp to pixels. For example, a 1080-pixel-wide screen
            // with density 3.0 is 360 dp wide.
            jSONObject.put("scale", displayMetrics.density);
            result.setResult(jSONObject);
        } catch (Exception e) {
            try {
                JSONObject jSONObject2 = new JSONObject();
                // e.getMessage() may be null. org.json's put with a null value removes the key,
                // which leaves an empty error object.
                jSONObject2.put("message", e.getMessage());
                JSONObject jSONObject3 = new JSONObject();
                jSONObject3.put("error", jSONObject2);
                result.setResult(jSONObject3);
            } catch (JSONException e2) {
                // If even the error object cannot be built, the result stays unset and the
                // response carries a null result.
                e2.printStackTrace();
            }
        }
        return result;
    }

    @Override
    public final boolean isAsync() {
        return false;
    }

    @Override
    public final String methodName() {
        return "BASE.screenInfo";
    }

    @Override
    public final void sendResponseMessage(AutomatorResponse response) {
        ResponseSender.send(response);
    }

    @Override
    public final String sourceFrom() {
        return "BASE";
    }
}
