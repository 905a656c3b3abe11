/*
 * Passes each network-module request through the interceptor chain unchanged. After the real
 * callback has run, it logs the request and its outcome through MRNLogSubscribeAop. Logging runs
 * on the executor from MRNAutomatorActivity, off the calling thread, and is skipped when the
 * request lacks baseURL or url. If toString throws, serialization falls back to a key-by-key copy
 * and then to a fixed error string.
 */
package com.meituan.android.mrn.debug.automar.interceptors;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.meituan.android.mrn.debug.aop.MRNLogSubscribeAop;
import com.meituan.android.mrn.debug.automar.MRNAutomatorActivity;
import com.meituan.android.mrn.module.utils.MRNModuleCallback;
import com.meituan.android.mrn.network.MRNRequestModuleInterceptor;

import java.util.Iterator;

import org.json.JSONObject;

public class DebugRequestInterceptor implements MRNRequestModuleInterceptor {

    private static final String TAG = "DebugRequestInterceptor";

    @Nullable
    private String getFullUrl(JSONObject request) {
        if (request == null) {
            return null;
        }
        String baseURL = request.optString("baseURL");
        String url = request.optString("url");
        if (TextUtils.isEmpty(baseURL) || TextUtils.isEmpty(url)) {
            return null;
        }
        return baseURL + url;
    }

    private void logRequestInner(Chain chain) {
        JSONObject request = chain.getRequest();
        String fullUrl = getFullUrl(request);
        if (fullUrl == null) {
            return;
        }
        MRNLogSubscribeAop.publishLogToWebSocket(TAG, fullUrl + " " + safeJsonToString(request));
    }

    private String safeJsonToString(JSONObject jsonObject) {
        if (jsonObject == null) {
            return "";
        }

        try {
            // Locking the object only excludes other code that locks on the same instance.
            synchronized (jsonObject) {
                return jsonObject.toString();
            }
        } catch (Exception e) {
            try {
                // Copies whatever can be read key by key, dropping any key whose lookup throws,
                // and returns the fixed error JSON if even that fails.
                JSONObject safeCopy = new JSONObject();
                synchronized (jsonObject) {
                    Iterator<String> keys = jsonObject.keys();
                    while (keys.hasNext()) {
                        try {
                            String key = keys.next();
                            safeCopy.put(key, jsonObject.get(key));
                        } catch (Exception keyError) {
                        }
                    }
                }
                return safeCopy.toString();
            } catch (Exception fallbackError) {
                return "{\"error\":\"Failed to serialize JSON due to concurrent modification\"}";
            }
        }
    }

    @Override
    public void intercept(Chain chain, MRNModuleCallback responseHandler) {
        // The request is dispatched first and only then is its log queued on the background
        // executor.
        defaultRequest(chain, responseHandler);
        MRNAutomatorActivity.getExecutorService().execute(() -> logRequest(DebugRequestInterceptor.this, chain));
    }

    /**
     * Static entry point used by the lambda in intercept; it only forwards to logRequestInner.
     */
    public static void logRequest(DebugRequestInterceptor debugRequestInterceptor, Chain chain) {
        debugRequestInterceptor.logRequestInner(chain);
    }

    private void defaultRequest(Chain chain, MRNModuleCallback responseHandler) {
        chain.proceed(chain.getRequest(), new MRNModuleCallback() {
            @Override
            public void onFailResult(String errorCode, Throwable throwable, JSONObject result) {
                // The original handler is called before logging is queued, so the caller receives
                // the result without waiting on any logging work.
                responseHandler.onFailResult(errorCode, throwable, result);
                MRNAutomatorActivity.getExecutorService().execute(() -> {
                    JSONObject request = chain.getRequest();
                    String fullUrl = getFullUrl(request);
                    if (fullUrl == null) {
                        return;
                    }
                    // The message is, in order, the "errorCode:" label, the full URL, the error
                    // code, the throwable's message or "Unknown error", then the result JSON.
                    MRNLogSubscribeAop.publishLogToWebSocket(TAG, "errorCode: " + fullUrl + " " + errorCode + " " + (throwable != null ? throwable.getMessage() : "Unknown error") + " " + safeJsonToString(result));
                });
            }

            @Override
            public void onSuccessResult(JSONObject result) {
                responseHandler.onSuccessResult(result);
                MRNAutomatorActivity.getExecutorService().execute(() -> {
                    JSONObject request = chain.getRequest();
                    String fullUrl = getFullUrl(request);
                    if (fullUrl == null) {
                        return;
                    }
                    MRNLogSubscribeAop.publishLogToWebSocket(TAG, fullUrl + " " + safeJsonToString(result));
                });
            }
        });
    }
}
