/*
 * Forwards an automator request to the JS of the current MRN page and answers only on failure. The
 * page registers itself through setMRNSceneCompatDelegate. handleMessage reaches the live
 * ReactContext through that delegate and emits the request. On success it returns no response,
 * since the answer arrives later and goes out through sendResponseMessage to
 * MRNAutomatorUtils.customSendMessage.
 */
package com.meituan.android.mrn.debug.automar.services;

import com.facebook.common.logging.FLog;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.meituan.android.mrn.container.MRNSceneCompatDelegate;
import com.meituan.android.mrn.debug.automar.builder.AutomatorResponseBuilder;
import com.meituan.android.mrn.debug.automar.utils.MRNAutomatorUtils;
import com.meituan.android.testability.automator.bean.AutomatorRequest;
import com.meituan.android.testability.automator.bean.AutomatorResponse;
import com.meituan.android.testability.automator.services.base.IAutomatorService;

import org.json.JSONObject;

/**
 * Automator command handled by the JS of the page that MRNAutomatorActivity shows: the request is
 * sent to JS as the "MRNAutomatorRequest" event, and JS answers through
 * MRNAutomatorModule.sendAutomatorMessage. Without a running page the request fails at once.
 */
public class DefaultHandleService implements IAutomatorService {
    public static final String TAG = "DefaultHandleService";
    public static final String EVENT_NAME = "MRNAutomatorRequest";

    /**
     * Null until a page is set. volatile makes a delegate set on one thread visible to
     * handleMessage running on another.
     */
    private volatile MRNSceneCompatDelegate mDelegate;

    public void setMRNSceneCompatDelegate(MRNSceneCompatDelegate delegate) {
        mDelegate = delegate;
    }

    @Override
    public String methodName() {
        return "MRNNative.defaultHandle";
    }

    @Override
    public String sourceFrom() {
        return "MRN";
    }

    @Override
    public boolean isAsync() {
        return false;
    }

    @Override
    public AutomatorResponse handleMessage(AutomatorRequest request) {
        if (request == null) {
            return null;
        }
        // Read once into a local so a concurrent setter cannot swap the delegate between the null
        // checks and the emit.
        MRNSceneCompatDelegate delegate = mDelegate;
        ReactInstanceManager manager = delegate == null ? null : delegate.getReactInstanceManager();
        ReactContext reactContext = manager == null ? null : manager.getCurrentReactContext();
        // A context whose catalyst instance is gone cannot take JS events, so that case fails at
        // once with the request id.
        if (reactContext == null || !reactContext.hasActiveCatalystInstance()) {
            return AutomatorResponseBuilder.newBuilder()
                    .setId(request.getId())
                    .setErrorMsg("no running MRN page")
                    .build();
        }
        try {
            // Carries the request id so the JS answer can be matched to this request. The payload
            // goes out as JSON text, so JS parses it.
            JSONObject message = new JSONObject();
            message.put("id", request.getId());
            message.put("method", request.getMethod());
            message.put("params", request.getParams());
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(EVENT_NAME, message.toString());
        } catch (Exception e) {
            FLog.h(TAG, "send automator request to JS failed", e);
            return AutomatorResponseBuilder.newBuilder()
                    .setId(request.getId())
                    .setErrorMsg(String.valueOf(e.getMessage()))
                    .build();
        }
        // JS sends the answer itself.
        return null;
    }

    @Override
    public void sendResponseMessage(AutomatorResponse response) {
        MRNAutomatorUtils.customSendMessage(response);
    }
}
