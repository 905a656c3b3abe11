/*
 * Opens PayActivity for a web page's "pay.callMeituanPay" call and passes its outcome back to the
 * page. exec checks the arguments, turns component and pay_info into beans with the shared Gson
 * and starts PayActivity for a result. onActivityResult then builds the JSON answer from the
 * result intent and hands it to jsCallback.
 */
package com.meituan.android.pay.jshandler;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.meituan.android.pay.activity.PayActivity;
import com.meituan.android.pay.desk.component.bean.standardcomponent.StandardComponent;
import com.meituan.android.pay.desk.payment.bean.standarddesk.StandardDeskPayInfo;
import com.meituan.android.paybase.moduleinterface.FinanceJsHandler;
import com.meituan.android.paybase.utils.GsonUtils;
import com.meituan.android.paybase.webview.jshandler.PayBaseJsHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JS bridge handler for "pay.callMeituanPay": a web cashier hands its trade (trade_number,
 * pay_token) and the desk it shows (component, pay_info) to the in-house pay screen, which pays on
 * its pay desk. The page gets {"pay_result": "success"|"fail"|"cancel", "errorCode", "errorMsg"}.
 */
public class OpenPayActivityJsHandler extends PayBaseJsHandler implements FinanceJsHandler {

    /**
     * Request code of the PayActivity launch; onActivityResult ignores results with any other
     * code.
     */
    static final int REQ_MEITUAN_PAY = 2701;

    @Override
    public final void exec() {
        super.exec();
        JSONObject args = jsBean() == null ? null : jsBean().argsJson;
        Activity activity = jsHost() == null ? null : jsHost().getActivity();
        // optString gives "" for a missing trade_number and optJSONObject gives null for a missing
        // or non-object value, so any absent argument ends in error -406 and nothing starts.
        if (args == null || activity == null || TextUtils.isEmpty(args.optString("trade_number"))
                || args.optJSONObject("component") == null || args.optJSONObject("pay_info") == null) {
            jsCallbackError(-406, "参数错误");
            return;
        }
        // A missing pay_token is sent as "", not null.
        Intent intent = new Intent(activity, PayActivity.class)
                .putExtra(PayActivity.EXTRA_TRADE_NUMBER, args.optString("trade_number"))
                .putExtra(PayActivity.EXTRA_PAY_TOKEN, args.optString("pay_token"))
                .putExtra(PayActivity.EXTRA_COMPONENT, GsonUtils.getGson().fromJson(
                        args.optJSONObject("component").toString(), StandardComponent.class))
                .putExtra(PayActivity.EXTRA_PAY_INFO, GsonUtils.getGson().fromJson(
                        args.optJSONObject("pay_info").toString(), StandardDeskPayInfo.class));
        activity.startActivityForResult(intent, REQ_MEITUAN_PAY);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQ_MEITUAN_PAY) {
            return;
        }
        JSONObject result = new JSONObject();
        try {
            // No intent or no "value" extra reads as "cancel"; any other string is passed through
            // as given.
            result.put("pay_result", data == null || data.getStringExtra("value") == null ? "cancel" : data.getStringExtra("value"));
            if (data != null && data.hasExtra("errorCode")) {
                // errorCode is added only when the extra exists; 0 is the fallback should it hold
                // no int.
                result.put("errorCode", data.getIntExtra("errorCode", 0));
            }
            if (data != null && data.getStringExtra("errorMsg") != null) {
                result.put("errorMsg", data.getStringExtra("errorMsg"));
            }
        } catch (JSONException e) {
            // Plain string and int values do not fail.
        }
        // Runs once for each result with this request code, even when building the JSON threw.
        jsCallback(result);
    }

    @Override
    public final String getMethodName() {
        return "pay.callMeituanPay";
    }

    @Override
    public final Class<?> getHandlerClass() {
        return getClass();
    }
}
