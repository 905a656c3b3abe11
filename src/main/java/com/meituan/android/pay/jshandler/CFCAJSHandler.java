/*
 * Serves a web page's certificate calls. exec reads request_code from the JS arguments, reports an
 * analytics event, and dispatches to one of three flows: querying the certificate status,
 * downloading a certificate, or signing with one. Each flow hands a callback object to a cert or
 * sign process and answers the page from inside that callback, using jsCallback with a
 * callback_data object or jsCallbackError with a negative code. The sign process is kept in a
 * field because onActivityResult later forwards request code 27 to it.
 */
package com.meituan.android.pay.jshandler;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.dianping.nvnetwork.tunnel.tool.CommonUtils;
import com.meituan.android.pay.common.analyse.PayAnalytics;
import com.meituan.android.pay.model.CFCAModel;
import com.meituan.android.pay.model.bean.CashDeskInfoBean;
import com.meituan.android.pay.process.CertDownloadCallback;
import com.meituan.android.pay.process.CertStatusCallback;
import com.meituan.android.pay.process.CfcaSignCallback;
import com.meituan.android.pay.process.ntv.around.CfcaCertProcess;
import com.meituan.android.pay.process.ntv.around.CfcaSignProcess;
import com.meituan.android.paybase.common.analyse.AnalyseReporter;
import com.meituan.android.paybase.moduleinterface.FinanceJsHandler;
import com.meituan.android.paybase.utils.GsonUtils;
import com.meituan.android.paybase.utils.PayLogger;
import com.meituan.android.paybase.webview.jshandler.BaseJsHandler;
import com.meituan.android.paycommon.lib.config.HkeConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class CFCAJSHandler extends BaseJsHandler implements FinanceJsHandler {

    /**
     * Created by each getCertificateSignResult request and replaced by the next one;
     * onActivityResult reads whichever instance is current.
     */
    private CfcaSignProcess signProcess;

    /**
     * Replaced on every status or download request before the library check, so it is set even
     * when that check fails.
     */
    private CfcaCertProcess certProcess;

    @Override
    public final void exec() {
        // Every request needs the JS arguments and a live activity; without them the page gets
        // -407 and no analytics event is reported.
        if (jsBean() == null || jsBean().argsJson == null || jsHost() == null || jsHost().getActivity() == null) {
            jsCallbackError(-407, "activity为null");
            return;
        }
        final Activity activity = jsHost().getActivity();
        JSONObject argsJson = jsBean().argsJson;
        // optString returns an empty string when the key is absent, which falls through to the
        // default branch and answers -406.
        String request_code = argsJson.optString("request_code");
        //埋点
        AnalyseReporter.AnalyseParams analyseParams = new AnalyseReporter.AnalyseParams();
        analyseParams.add("scene", "wallet_setting");
        // This event is reported for every request that passed the check above, before the request
        // code is validated.
        PayAnalytics.report("b_pay_00ognwvy_sc", analyseParams.build(), CommonUtils.getUniqueId(activity));
        // Whichever callback runs fills these two objects: it writes into callbackData and then
        // wraps it in response under callback_data.
        final JSONObject response = new JSONObject();
        final JSONObject callbackData = new JSONObject();

        switch (request_code) {

            case "getCertificateStatus": {
                certProcess = new CfcaCertProcess(activity);
                // The native library is checked after the process is built; a failed load answers
                // -412 and the query is never started.
                if (HkeConfig.isLibraryLoaded() == false) {
                    jsCallbackError(-412, "libhke.so文件加载异常");
                    return;
                }
                certProcess.queryCertStatus(new CertStatusCallback() {

                    @Override
                    public void onSuccess(CFCAModel.CertStatusResult certStatusResult) {
                        try {
                            // Status 0 counts as success only with a non-empty certificate number,
                            // which is sent along; for example, status 0 with an empty number
                            // falls to the else branch and answers -408.
                            if (certStatusResult != null && TextUtils.equals(certStatusResult.getStatus(), "0") && !TextUtils.isEmpty(certStatusResult.getCertificateNum())) {
                                callbackData.put("certificate_status", "0");
                                callbackData.put("certificate_num", certStatusResult.getCertificateNum());
                                response.put("callback_data", callbackData);
                                CFCAJSHandler.this.jsCallback(response);
                            } else if (certStatusResult != null && TextUtils.equals(certStatusResult.getStatus(), "1")) {
                                callbackData.put("certificate_status", "1");
                                response.put("callback_data", callbackData);
                                CFCAJSHandler.this.jsCallback(response);
                            } else if (certStatusResult != null && TextUtils.equals(certStatusResult.getStatus(), "2") && !TextUtils.isEmpty(certStatusResult.getRealNameAuthUrl())) {
                                callbackData.put("certificate_status", "2");
                                callbackData.put("real_name_auth_url", certStatusResult.getRealNameAuthUrl());
                                response.put("callback_data", callbackData);
                                CFCAJSHandler.this.jsCallback(response);
                            } else {
                                jsCallbackError(-408, "获取证书状态异常");
                            }

                        } catch (JSONException e) {
                            PayLogger.reportError("CFCAJSHandler_KEY_GET_CERT_STATUS_getCertificattionStatus_getCFCAInfo", e.getMessage());
                            jsCallbackError(-405, "js解析异常");
                        }

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        jsCallbackError(-408, "获取证书状态异常");
                    }
                }, "wallet_setting");
                break;
            }
            case "downloadCertificate": {
                certProcess = new CfcaCertProcess(activity);
                if (HkeConfig.isLibraryLoaded() == false) {
                    jsCallbackError(-412, "libhke.so文件加载异常");
                    return;
                }
                JSONObject request_data = argsJson.optJSONObject("request_data");
                // verify_types must be present and non-empty in request_data; otherwise a fail
                // event is reported and -409 is returned without starting the download.
                if (request_data == null || TextUtils.isEmpty(request_data.optString("verify_types"))) {//verifyType异常
                    AnalyseReporter.AnalyseParams analyseParams1 = new AnalyseReporter.AnalyseParams();
                    analyseParams1.add("scene", "wallet_setting");
                    analyseParams1.add("action", "fail");
                    analyseParams1.add("fail_message", "数字证书下载异常verifyType异常");
                    PayAnalytics.report("b_pay_uzgcgqq7_sc", analyseParams1.build(), CommonUtils.getUniqueId(activity));
                    jsCallbackError(-409, "数字证书下载异常verifyType异常");
                    return;
                }
                certProcess.downloadCertificate(new CertDownloadCallback() {

                    @Override
                    public void onSuccess(CFCAModel.CertDownloadResult certDownloadResult) {
                        try {
                            // The download result is passed through unchanged as
                            // download_certificate_result.
                            callbackData.put("download_certificate_result", certDownloadResult.getResult());
                            response.put("callback_data", callbackData);
                            CFCAJSHandler.this.jsCallback(response);
                        } catch (JSONException e) {
                            PayLogger.reportError("CFCAJSHandler_KEY_DOWNLOAD_CERT_getCertificationDownloadInfo_getDownloadInfo", e.getMessage());
                            jsCallbackError(-405, "js解析异常");
                        }

                    }

                    @Override
                    public void onError() {
                        jsCallbackError(-404, "数字证书下载异常");
                    }
                }, request_data.optString("verify_types"), "wallet_setting");
                break;
            }
            case "getCertificateSignResult": {
                // Here request_data is read with optString, which returns an object value as its
                // JSON text. That text is then parsed into CashDeskInfoBean with the fixed-number
                // Gson; an empty string yields null.
                String request_data = argsJson.optString("request_data");
                CashDeskInfoBean bankInfo = GsonUtils.getFixedNumberGson().fromJson(request_data, CashDeskInfoBean.class);
                // Signing needs a FragmentActivity, and any other activity gets -411; a null parse
                // result gets -410 instead.
                if (activity instanceof FragmentActivity) {
                    signProcess = new CfcaSignProcess((FragmentActivity) activity);
                    if (bankInfo != null) {
                        signProcess.sign(activity, bankInfo, new CfcaSignCallback() {

                            @Override
                            public void onSuccess(CFCAModel.CertSignResult certSignResult) {
                                // The sign process is finished before the page is answered, in
                                // both the success and the error callback.
                                signProcess.finish(activity);
                                try {
                                    callbackData.put("sign_certificate_status", "1");
                                    callbackData.put("client_trans_sig_info", certSignResult.getClientTransSigInfo());
                                    callbackData.put("server_sig_origin_text", certSignResult.getServerSigOriginText());
                                    response.put("callback_data", callbackData);
                                    CFCAJSHandler.this.jsCallback(response);
                                } catch (JSONException e) {
                                    PayLogger.reportError("CFCAJSHandler_KEY_SIGN_CERT_getCFCASignInfo_getCFCASignInfo", e.getMessage());
                                    jsCallbackError(-405, "js解析异常");
                                }
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                signProcess.finish(activity);
                                try {
                                    // A sign failure is still answered as a normal callback with
                                    // sign_certificate_status "0", not as an error. If building
                                    // that JSON fails, the failure is only logged and the page
                                    // gets no answer.
                                    callbackData.put("sign_certificate_status", "0");
                                    response.put("callback_data", callbackData);
                                    CFCAJSHandler.this.jsCallback(response);
                                } catch (JSONException e) {
                                    PayLogger.reportError("CFCAJSHandler_KEY_SIGN_CERT_getCFCASignInfo_onError", throwable.getMessage());
                                }
                            }
                        });
                    } else {
                        jsCallbackError(-410, "bankInfo为空");
                    }
                } else {
                    jsCallbackError(-411, "activity不合法");
                }
                break;
            }
            default: {
                jsCallbackError(-406, "requestCode异常");
            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 27 is forwarded, and it goes to the sign process created by an earlier
        // getCertificateSignResult call on this handler.
        if (requestCode == 27) {
            signProcess.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public final Class<?> getHandlerClass() {
        return getClass();
    }

    @Override
    public final String getMethodName() {
        // This is the method name the handler reports to the JS bridge framework.
        return "pay.enterCertificateProcess";
    }

    @Override
    public final String getSignature() {
        return "jlFu3aP4HSKiZPQUlUbRmbB2a1fGQoUry5YQIo1AMeNX9XCSP7pkfQ3SYI9+xK95TG5EB+AWPR6pWKsx42UVrA==";
    }
}
