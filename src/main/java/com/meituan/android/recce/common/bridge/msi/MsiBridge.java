/*
 * Handles script calls named callMsi. It finds the MsiSession for the caller's RecceContext,
 * creating one on first use, hands the call to it and returns the synchronous result as bytes.
 */
package com.meituan.android.recce.common.bridge.msi;

import com.meituan.android.recce.bridge.BaseBridge;
import com.meituan.android.recce.bridge.BridgeCallback;
import com.meituan.android.recce.bridge.RecceInterface;
import com.meituan.android.recce.context.RecceContext;

import java.util.Collections;

import java.util.Map;
import java.util.WeakHashMap;

public final class MsiBridge extends BaseBridge {
    /**
     * Weak keys let a session be dropped once its RecceContext is unreachable;
     * ActivityLifecycleTracker also removes entries when their activity is destroyed.
     */
    static final Map<RecceContext, MsiSession> sessions = Collections.synchronizedMap(new WeakHashMap<>());

    @RecceInterface(paramsList = {"name", "args", "is_continuous", "callbackId", "scope"})
    public byte[] callMsi(String str, String str2, boolean z, String str3, String str4, BridgeCallback bridgeCallback) {
        String handleCall;
        RecceContext context = getContext();
        if (context == null) {
            if (bridgeCallback != null) {
                bridgeCallback.onFail("RecceContext is null");
            }
            // An empty array means there is no synchronous result, both here and when the session
            // returns null.
            return new byte[0];
        }
        MsiSession msiSession = sessions.get(context);
        if (msiSession == null) {
            msiSession = new MsiSession(context);
            sessions.put(context, msiSession);
        }
        if (bridgeCallback != null) {
            handleCall = msiSession.handleCall(str, str2, z, str3, str4, new ApiCallbackAdapter(bridgeCallback));
        } else {
            handleCall = msiSession.handleCall(str, str2, z, str3, str4, null);
        }
        if (handleCall == null) {
            return new byte[0];
        }
        // Encoded with the platform default charset.
        return handleCall.getBytes();
    }
}
