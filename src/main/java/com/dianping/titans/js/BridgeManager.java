/*
 * Turns a bridge call's method and JSON text into a handler run: invoke parses the arguments, asks
 * the factory for a fresh handler, records it, initialises it with this host and callback and runs
 * it. Failures before or during the run answer through the same callback, in the fail shape the
 * handlers use. Recorded handlers keep getting results until destory tells them to finish and
 * forgets them.
 */
package com.dianping.titans.js;

import android.content.Intent;
import android.text.TextUtils;

import com.dianping.titans.js.jshandler.JsHandler;
import com.dianping.titansadapter.AbstractJSBPerformer;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs bridge calls for one host: each call gets a new handler from {@link JsHandlerFactory}, which
 * answers through the manager's {@link JsCallback}. Handlers stay attached until {@link #destory()}
 * so they receive activity and permission results.
 */
public class BridgeManager {

    /**
     * Static and volatile: one performer is shared by every manager and is visible to all threads
     * once set.
     */
    private static volatile AbstractJSBPerformer jsbPerformer;

    private final JsHost jsHost;
    private final JsCallback jsCallback;
    private final List<JsHandler> handlers = new ArrayList<>();

    public BridgeManager(JsHost jsHost, JsCallback jsCallback) {
        this.jsHost = jsHost;
        this.jsCallback = jsCallback;
    }

    /**
     * The app's implementation of the built-in functions (login, share, pay...), set by
     * KNBWebManager.init; null before.
     */
    public static AbstractJSBPerformer getJSBPerformer() {
        return jsbPerformer;
    }

    public static void setJSBPerformer(AbstractJSBPerformer performer) {
        jsbPerformer = performer;
    }

    public void invoke(String method, String args, String callbackId) {
        invoke(method, args, callbackId, JsHandler.Source.WEB);
    }

    public void invoke(String method, String args, String callbackId, JsHandler.Source source) {
        JsBean bean = new JsBean();
        bean.method = method;
        bean.args = args;
        bean.callbackId = callbackId;
        try {
            // Empty or null args become {}; text such as "{bad" stops the call with
            // {"status":"fail","errorCode":-1,"errorMsg":"illegal args: {bad"} and no handler is
            // created.
            bean.argsJson = TextUtils.isEmpty(args) ? new JSONObject() : new JSONObject(args);
        } catch (JSONException e) {
            fail(-1, "illegal args: " + args);
            return;
        }
        JsHandler handler = JsHandlerFactory.createJsHandler(method);
        if (handler == null) {
            fail(-1, "no handler for method: " + method);
            return;
        }
        // Recorded before init and exec, so a handler that throws or answers later still receives
        // activity results, permission results and onDestroy.
        synchronized (handlers) {
            handlers.add(handler);
        }
        handler.init(jsHost, bean, jsCallback, source);
        try {
            handler.doExec();
        } catch (Throwable e) {
            fail(-1, method + " failed: " + e);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (JsHandler handler : snapshot()) {
            handler.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (JsHandler handler : snapshot()) {
            handler.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void destory() {
        for (JsHandler handler : snapshot()) {
            handler.onDestroy();
        }
        synchronized (handlers) {
            // After clearing, the manager still accepts new invoke calls.
            handlers.clear();
        }
    }

    /**
     * Copies under the lock so the loops run without holding it, and a handler may call invoke or
     * destory from a hook without disturbing the loop.
     */
    private List<JsHandler> snapshot() {
        synchronized (handlers) {
            return new ArrayList<>(handlers);
        }
    }

    private void fail(int code, String message) {
        // Without a callback the failure is dropped silently.
        if (jsCallback == null) {
            return;
        }
        JSONObject result = new JSONObject();
        try {
            result.put("status", "fail");
            result.put("errorCode", code);
            result.put("errorMsg", message);
        } catch (JSONException ignored) {
            // keys and values are plain
        }
        jsCallback.jsCallback(result);
    }
}
