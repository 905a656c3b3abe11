/*
 * Forwards a message string from JavaScript to the AutomatorClient singleton, logging it under TAG
 * and resolving "success" once sendMessage returns, or rejecting with AUTOMATOR_NULL when no
 * client instance exists.
 */
package com.meituan.android.mrn.debug.module;

import androidx.annotation.NonNull;

import com.facebook.common.logging.FLog;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.meituan.android.testability.automator.manager.AutomatorClient;

public class MRNAutomatorModule extends ReactContextBaseJavaModule {

    public static final String TAG = "MRNAutomatorTAG";
    public static final String MODULE_NAME = "MRNAutomatorModule";

    public MRNAutomatorModule(ReactApplicationContext context) {
        super(context);
    }

    @NonNull
    @Override
    public String getName() {
        return MODULE_NAME;
    }

    @ReactMethod
    public void sendAutomatorMessage(String message, Promise promise) {
        FLog.n(TAG, "native receive sendAutomatorMessage: " + message);
        AutomatorClient automatorClient = AutomatorClient.getInstance();
        // When getInstance returns null, the call is logged and rejected instead of thrown;
        // nothing here catches an exception from sendMessage.
        if (automatorClient != null) {
            automatorClient.sendMessage(message);
            promise.resolve("success");
        }else {
            FLog.n(TAG, "AutomatorManager is null");
            promise.reject("AUTOMATOR_NULL", "AutomatorManager is null");
        }
    }
}
