/*
 * Starts the cashier activity to pay for a trade and turns its result intent into a success or an
 * error response. mtRequestPayment encodes the trade number, pay token, cashier type and optional
 * fields into a cashier/launch URI. The first MsiPaymentIntent found by ServiceLoader may shape
 * the intent; without one, the intent targets MTCashierActivity directly. The intent is then
 * started for a result. onActivityResult reads string extras through getResult and builds
 * MtRequestPaymentResult or MtRequestPaymentErrorResult, and only a value of success counts as a
 * paid trade.
 */
package com.meituan.msi.addapter.payment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.meituan.android.cashier.activity.MTCashierActivity;
import com.meituan.msi.ApiPortalGlobalEnv;
import com.meituan.msi.annotations.MsiApiDefaultImpl;
import com.meituan.msi.api.DefaultCustomCallback;
import com.meituan.msi.api.IActivityResult;
import com.meituan.msi.api.ICustomCallback;
import com.meituan.msi.api.MSIError;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.bean.MsiCustomContext;
import com.meituan.msi.context.IMsiContext;
import com.meituan.msi.log.ApiLog;
import com.meituan.msi.addapter.mtinterface.MsiPaymentIntent;
import com.meituan.msi.util.Utils;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.util.List;

public class IMtRequestPayment implements IActivityResult, IMsiRequestPaymentInterface {
    /**
     * Status placed in a successful result.
     */
    protected static final int STATUS_SUCCESS = 1;
    protected static final int STATUS_FAILURE = -1;
    /**
     * Names of the string extras read from the cashier's result intent.
     */
    protected static final String VALUE = "value";
    protected static final String PAYRESULTEXTRA = "payResultExtra";
    protected static final String ERRORCODE = "errorCode";
    protected static final String ERRORMSG = "errorMsg";
    /**
     * Possible contents of the value field: SUCCESS is the only one compared against, and CANCEL
     * is reported on cancellation.
     */
    protected static final String SUCCESS = "success";
    protected static final String CANCEL = "cancel";
    protected static final String FAIL = "fail";

    //用户取消支付
    public static final int PAYMENT_CANCEL = 10001;
    //支付失败
    public static final int PAYMENT_FAIL = 20003;
    //支付结果为空
    public static final int PAYMENT_RESULT_NULL = 20001;

    @Override
    @MsiApiDefaultImpl
    public void requestMsiPayment(MtRequestPaymentParam mtRequestPaymentParam, IMsiContext msiContext) {
        MSIError error = MSIError.getGeneralError(PAYMENT_FAIL);
        MsiCustomContext customContext = new MsiCustomContext((MsiContext) msiContext);
        mtRequestPayment(customContext, mtRequestPaymentParam, new DefaultCustomCallback<MtRequestPaymentResult>(customContext, error, false));
    }

    /**
     * Serializes an extra field to JSON with Gson, e.g. a map {a=1} becomes {"a":1}. If
     * serialization throws, the error is logged and toString is used instead. A null object gives
     * null, which makes the caller skip that query parameter.
     */
    public String getExtraData(Object object) {
        String result = null;
        if (object != null) {
            try {
                Gson gson = new Gson();
                result = gson.toJson(object);
            } catch (Exception e) {
                ApiLog.loganLogic(Utils.getErrorMessage("mtRequestPayment", e));
                result = object.toString();
            }
        }
        return result;
    }

    public void mtRequestPayment(MsiCustomContext customContext, MtRequestPaymentParam mtRequestPaymentParam, ICustomCallback<MtRequestPaymentResult> callback) {
        String url = "meituanpayment://cashier/launch";
        Uri.Builder uriBuilder = Uri.parse(url).buildUpon();
        // trade_number, pay_token and cashier_type are appended without any check, unlike
        // merchant_no and callback_url, which are added only when non-empty.
        uriBuilder.appendQueryParameter("trade_number", mtRequestPaymentParam.tradeno);
        uriBuilder.appendQueryParameter("pay_token", mtRequestPaymentParam.payToken);
        uriBuilder.appendQueryParameter("cashier_type", mtRequestPaymentParam.cashier_type);
        if (!TextUtils.isEmpty(mtRequestPaymentParam.merchant_no)) {
            uriBuilder.appendQueryParameter("merchant_no", mtRequestPaymentParam.merchant_no);
        }
        if (!TextUtils.isEmpty(mtRequestPaymentParam.callbackUrl)) {
            uriBuilder.appendQueryParameter("callback_url", mtRequestPaymentParam.callbackUrl);
        }

        String extraData = getExtraData(mtRequestPaymentParam.extra_data);
        String statics = getExtraData(mtRequestPaymentParam.extra_statics);
        // Each extra is added only when serialization produced a non-empty string.
        if (!TextUtils.isEmpty(extraData)) {
            uriBuilder.appendQueryParameter("extra_data", extraData);
        }
        if (!TextUtils.isEmpty(statics)) {
            uriBuilder.appendQueryParameter("extra_statics", statics);
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Only the first service found is used; if the list is null or empty, the intent is
        // pointed explicitly at MTCashierActivity.
        List<MsiPaymentIntent> intentList = ServiceLoader.loadServices(MsiPaymentIntent.class, null);
        if (intentList != null && intentList.size() >= 1) {
            MsiPaymentIntent paymentIntent = intentList.get(0);
            // The hook gets the container name, the plain ACTION_VIEW intent and the current
            // activity, and the intent it returns replaces the local one.
            intent = paymentIntent.setPaymentIntent(customContext.getContainerInfo().name, intent, customContext.getActivity());
        } else {
            intent.setClass(ApiPortalGlobalEnv.getContext(), MTCashierActivity.class);
        }

        // These steps run after the hook. The launch URI, the single-top and clear-top flags and
        // the package restriction therefore apply to whichever intent was chosen, and they
        // override any data or package the hook set.
        intent.setData(uriBuilder.build());
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setPackage(ApiPortalGlobalEnv.getContext().getPackageName());

        // Request code 0x61 (97); the outcome comes back through onActivityResult.
        customContext.startActivityForResult(intent, 0x61);
    }

    /**
     * payResultExtra and extraData are both filled from the payResultExtra extra; action falls
     * back to an empty string when the intent or its action is missing.
     */
    protected MtRequestPaymentResult buildPositiveResponse(Intent data, String value) {
        MtRequestPaymentResult result = new MtRequestPaymentResult();
        result.value = value;
        result.payResultExtra = getResult(data, PAYRESULTEXTRA);
        result.status = STATUS_SUCCESS;
        result.extraData = getResult(data, PAYRESULTEXTRA);
        result.action = (data == null || data.getAction() == null) ? "" : data.getAction();
        return result;
    }

    /**
     * Built even when data is null, in which case every string field is "", so callers always get
     * a complete error body.
     */
    protected MtRequestPaymentErrorResult buildNegativeResponse(Intent data, String value) {
        MtRequestPaymentErrorResult result = new MtRequestPaymentErrorResult();
        result.value = value;
        result.payResultExtra = getResult(data, PAYRESULTEXTRA);
        result.errorCode = getResult(data, ERRORCODE);
        result.errorMsg = getResult(data, ERRORMSG);
        result.action = (data == null || data.getAction() == null) ? "" : data.getAction();
        return result;
    }

    /**
     * Never returns null: a missing intent or a missing extra gives an empty string.
     */
    protected String getResult(Intent data, String key) {
        if (data == null) {
            return "";
        }

        String result = data.getStringExtra(key);
        return result != null ? result : "";
    }

    @Override
    public void onActivityResult(int requestCode, Intent data, MsiContext context) {
        // Cancellation is checked before the null check, so a cancel with no intent still reports
        // code 101, value cancel and an ignore-level error.
        if (requestCode == Activity.RESULT_CANCELED) {
            context.onError(101, CANCEL, buildNegativeResponse(data, CANCEL), MSIError.getIgnoreError(PAYMENT_CANCEL));
        } else if (data == null) {
            context.onError(500, "[payResult] data is null", buildNegativeResponse(data, ""), MSIError.getSeriousError(PAYMENT_RESULT_NULL));
        } else {
            String value = getResult(data, VALUE);
            // Only the exact string success counts. For example, value fail or a missing value
            // ("") goes to the general PAYMENT_FAIL error, with the received value echoed back.
            if (SUCCESS.equals(value)) {
                context.onSuccess(buildPositiveResponse(data, SUCCESS));
            } else {
                // 失败时也需要返回data中的结果
                context.onError(500, "", buildNegativeResponse(data, value), MSIError.getGeneralError(PAYMENT_FAIL));
            }
        }
    }
}
