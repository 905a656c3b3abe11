/*
 * Gives every bridge handler its call state and reply path: init stores the host, the call and the
 * callback, doExec runs the subclass's exec, and each reply helper builds a JSON object and passes
 * it straight to the stored callback. A handler may reply any number of times and each reply goes
 * out. The activity, permission and destroy hooks do nothing unless overridden.
 */
package com.dianping.titans.js.jshandler;

import android.content.Intent;

import com.dianping.titans.js.JsBean;
import com.dianping.titans.js.JsCallback;
import com.dianping.titans.js.JsHost;
import com.sankuai.meituan.android.knb.bean.KNBJsErrorInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the bridge handlers: {@link #exec()} reads the call from {@link #jsBean()} and answers
 * with {@link #jsCallback(JSONObject)} ({"status":"success",...}) or {@link #jsCallbackError}
 * ({"status":"fail","errorCode":...,"errorMsg":...}).
 */
public abstract class BaseJsHandler implements JsHandler {

    private JsHost jsHost;
    private JsBean jsBean;
    private JsCallback jsCallback;
    private Source source = Source.WEB;

    @Override
    public final void init(JsHost host, JsBean bean, JsCallback callback, Source source) {
        this.jsHost = host;
        this.jsBean = bean;
        this.jsCallback = callback;
        // A null source keeps the default WEB.
        if (source != null) {
            this.source = source;
        }
    }

    @Override
    public void doExec() {
        exec();
    }

    public abstract void exec();

    @Override
    public String getSignature() {
        return null;
    }

    public JsBean jsBean() {
        return jsBean;
    }

    public JsHost jsHost() {
        return jsHost;
    }

    public Source source() {
        return source;
    }

    public void jsCallback() {
        jsCallback(new JSONObject());
    }

    public void jsCallback(JSONObject result) {
        JSONObject json = result == null ? new JSONObject() : result;
        try {
            // Status is added only when missing, so a result that already holds "status":"fail"
            // passes through as is; the caller's object itself is changed.
            if (!json.has("status")) {
                json.put("status", "success");
            }
        } catch (JSONException ignored) {
            // the key is plain
        }
        send(json);
    }

    /**
     * Answers with a JSON object given as text; null or text that is no JSON object answers {}.
     */
    public void jsCallback(String result) {
        JSONObject json = null;
        if (result != null) {
            try {
                // Text that fails to parse, such as "abc", answers {"status":"success"}.
                json = new JSONObject(result);
            } catch (JSONException ignored) {
                // answered as {}
            }
        }
        jsCallback(json);
    }

    public void jsCallbackError(int errorCode, String errorMsg) {
        JSONObject json = new JSONObject();
        try {
            json.put("status", "fail");
            json.put("errorCode", errorCode);
            json.put("errorMsg", errorMsg);
        } catch (JSONException ignored) {
            // keys and values are plain
        }
        send(json);
    }

    public void jsCallbackError(KNBJsErrorInfo errorInfo) {
        // errorInfo must not be null, since its getters are called directly.
        jsCallbackError(errorInfo.getErrorCode(), errorInfo.getErrorMsg());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onDestroy() {
    }

    private void send(JSONObject json) {
        // Read once into a local; before init the callback is null and the reply is dropped.
        JsCallback callback = jsCallback;
        if (callback != null) {
            callback.jsCallback(json);
        }
    }
}
