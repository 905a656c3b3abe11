/*
 * Shows a warning in the React Native yellow box by calling the JS log module at warn level over
 * the bridge. A null context does nothing, and any error is printed, not thrown.
 */
package com.meituan.android.mrn.component.utils;

import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.ReactContext;

/**
 * 黄色警告框
 */
public class YellowBox {
    public static void add(ReactContext context, String message) {
        try {
            if (context != null) {
                context.getJSModule(RCTLog.class).logIfNoNativeHook("warn", message);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * getJSModule routes calls on this interface to the JS module of the same name.
     */
    public interface RCTLog extends JavaScriptModule {
        void logIfNoNativeHook(String level, Object message);
    }
}
