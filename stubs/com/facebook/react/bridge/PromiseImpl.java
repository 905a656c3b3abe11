/* Stand-in for React Native's bridge (not served): settles a promise through its resolve / reject callbacks, once. */
package com.facebook.react.bridge;

public class PromiseImpl implements Promise {
    private static final String DEFAULT_ERROR = "EUNSPECIFIED";

    private Callback mResolve;
    private Callback mReject;

    public PromiseImpl(Callback resolve, Callback reject) {
        mResolve = resolve;
        mReject = reject;
    }

    @Override
    public void resolve(Object value) {
        if (mResolve != null) {
            mResolve.invoke(value);
        }
        mResolve = null;
        mReject = null;
    }

    @Override
    public void reject(String code, String message) {
        reject(code, message, null, null);
    }

    @Override
    public void reject(String code, Throwable throwable) {
        reject(code, null, throwable, null);
    }

    @Override
    public void reject(String code, String message, Throwable throwable) {
        reject(code, message, throwable, null);
    }

    @Override
    public void reject(Throwable throwable) {
        reject(null, null, throwable, null);
    }

    @Override
    public void reject(Throwable throwable, WritableMap userInfo) {
        reject(null, null, throwable, userInfo);
    }

    @Override
    public void reject(String code, WritableMap userInfo) {
        reject(code, null, null, userInfo);
    }

    @Override
    public void reject(String code, Throwable throwable, WritableMap userInfo) {
        reject(code, null, throwable, userInfo);
    }

    @Override
    public void reject(String code, String message, WritableMap userInfo) {
        reject(code, message, null, userInfo);
    }

    @Override
    public void reject(String code, String message, Throwable throwable, WritableMap userInfo) {
        if (mReject == null) {
            mResolve = null;
            return;
        }
        // The error map here holds only code, message and userInfo; React Native's PromiseImpl
        // also adds the throwable's stack under nativeStackAndroid.
        WritableMap error = new WritableNativeMap();
        error.putString("code", code == null ? DEFAULT_ERROR : code);
        if (message != null) {
            error.putString("message", message);
        } else if (throwable != null) {
            error.putString("message", throwable.getMessage());
        } else {
            error.putString("message", "Error not specified.");
        }
        if (userInfo != null) {
            error.putMap("userInfo", userInfo);
        } else {
            error.putNull("userInfo");
        }
        mReject.invoke(error);
        mResolve = null;
        mReject = null;
    }

    @Override
    @Deprecated
    public void reject(String message) {
        reject(null, message, null, null);
    }
}
