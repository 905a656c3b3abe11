package com.meituan.android.paybase.payrouter.callback;

import android.content.Intent;

import java.util.HashMap;

/**
 * Hears how a pay route ends. The router calls onRouterComplete, onRouterError and
 * onDecisionAccepted; a page that only overrides onPayRouteResult and onPayRouteEvent hears the
 * first two through them.
 */
public interface PayRouterCallback {

    default void onRouterComplete(PayRouteResult result) {
        onPayRouteResult(result);
    }

    default void onRouterError(String routerType, int errorCode, String message) {
        onPayRouteEvent(routerType, errorCode, message);
    }

    default void onDecisionAccepted() {
    }

    default void onPayRouteResult(PayRouteResult result) {
    }

    default void onPayRouteEvent(String action, int code, String message) {
    }

    default void onPayRouteCancel() {
    }

    /** The end of a route: its type, the result code, the values it gives back and its Intent. */
    final class PayRouteResult {
        private final String routerType;
        private final int resultCode;
        private final HashMap<String, Object> values;
        private final Intent data;

        public PayRouteResult(String routerType, int resultCode, HashMap values, Intent data) {
            this.routerType = routerType;
            this.resultCode = resultCode;
            this.values = values;
            this.data = data;
        }

        public String getRouterType() {
            return routerType;
        }

        public int getResultCode() {
            return resultCode;
        }

        public HashMap<String, Object> getValues() {
            return values;
        }

        public Intent getData() {
            return data;
        }
    }
}
