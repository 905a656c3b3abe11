package com.meituan.android.identifycardrecognizer.jshandler;

import android.app.Activity;

import com.eidlink.idocr.sdk.listener.OnGetResultListener;
import com.meituan.android.identifycardrecognizer.utils.NfcIdentifyUtils;
import com.meituan.android.paybase.moduleinterface.FinanceJsHandler;
import com.meituan.android.paybase.webview.jshandler.PayBaseJsHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JS bridge handler for "pay.nfcIdentify". The action "getNFCState" loads the eID library and
 * answers the NFC state (0 unusable, 1 off, 2 on); any other action, with its data, starts an NFC
 * read, whose failure is answered with the reader's code and message.
 */
public class NFCIdentifyJSHandler extends PayBaseJsHandler implements FinanceJsHandler, OnGetResultListener {

    @Override
    public final void exec() {
        if (jsBean() == null || jsBean().argsJson == null || jsHost() == null || jsHost().getActivity() == null) {
            jsCallbackError(-407, "activity为null");
            return;
        }
        Activity activity = jsHost().getActivity();
        JSONObject argsJson = jsBean().argsJson;
        String action = argsJson.optString("action");
        if ("getNFCState".equals(action)) {
            NfcIdentifyUtils.loadEidSo();
            try {
                jsCallback(new JSONObject().put("nfc_state", NfcIdentifyUtils.getNfcState(activity)));
            } catch (JSONException e) {
                jsCallbackError(-405, "js解析异常");
            }
            return;
        }
        NfcIdentifyUtils.startNfcRead(activity, this, argsJson.optJSONObject("data"), action);
    }

    @Override
    public void onFailed(int code, String message, String detail) {
        jsCallbackError(code, message);
    }

    @Override
    public final Class<?> getHandlerClass() {
        return getClass();
    }

    @Override
    public final String getMethodName() {
        return "pay.nfcIdentify";
    }
}
