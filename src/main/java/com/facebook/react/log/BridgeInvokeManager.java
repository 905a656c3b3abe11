/*
 * Static relay that passes bridge events on to at most one registered listener of each kind:
 * native module invocations, JS function calls, and view creation and update. Callers use the on*
 * methods, and each one does nothing until the matching setter has been given a listener. All
 * state is held in three static fields, so a listener registered once serves every caller of the
 * class.
 */
package com.facebook.react.log;

import com.facebook.react.bridge.BaseJavaModule;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.ReactApplicationContext;

public class BridgeInvokeManager {
    private static BridgeInvokeListener sBridgeInvokeListener;
    private static OnCallFunctionListener sOnCallFunctionListener;
    /**
     * Shared by onCreateView and onUpdateView, so a single listener receives both kinds of view
     * event.
     */
    private static UIManagerListener sUiManagerListener;
    public static void onBridgeInvoke(BaseJavaModule bridge, String methodName, Object[] args) {
        if (sBridgeInvokeListener != null) {
            sBridgeInvokeListener.onInvoke(bridge, methodName, args);
        }
    }

    public static void onCallFunction(CatalystInstance jsBridge, String moduleName, String methodName, Object[] args) {
        if (sOnCallFunctionListener != null) {
            sOnCallFunctionListener.onCallFunction(jsBridge, moduleName, methodName, args);
        }
    }

    public static void onCreateView(ReactApplicationContext context, String viewName, int reactTag) {
        if (sUiManagerListener != null) {
            sUiManagerListener.onCreateView(context, viewName, reactTag);
        }
    }

    public static void onUpdateView(ReactApplicationContext context, String viewName, int reactTag) {
        if (sUiManagerListener != null) {
            sUiManagerListener.onUpdateView(context, viewName, reactTag);
        }
    }

    /**
     * A null argument is ignored, so a registered listener can be replaced but never cleared; the
     * other two setters behave the same way.
     */
    public static void setBridgeInvokeListener(BridgeInvokeListener bridgeInvokeListener) {
        if (bridgeInvokeListener != null) {
            sBridgeInvokeListener = bridgeInvokeListener;
        }
    }

    public static void setOnCallFunctionListener(OnCallFunctionListener onCallFunctionListener) {
        if (onCallFunctionListener != null) {
            sOnCallFunctionListener = onCallFunctionListener;
        }
    }

    /**
     * The listener set here also receives update events, not only create events.
     */
    public static void setUiManagerCreateViewListener(UIManagerListener listener) {
        if (listener != null) {
            sUiManagerListener = listener;
        }
    }

    public interface BridgeInvokeListener {
        void onInvoke(BaseJavaModule bridge, String methodName, Object[] args);
    }

    public interface OnCallFunctionListener {
        void onCallFunction(CatalystInstance jsBridge, String moduleName, String methodName, Object[] args);
    }

    public interface UIManagerListener {
        void onCreateView(ReactApplicationContext context, String viewName, int reactTag);
        void onUpdateView(ReactApplicationContext context, String viewName, int reactTag);
    }
}
