/*
 * Lets a logged-in user pick an invoice title on a web page and returns that title's details.
 * chooseInvoiceTitle first checks the login state. It then builds the invoice page address with
 * channel, type and extra query parameters. That address is wrapped as the url parameter of an
 * app-internal web URI and started for a result inside the host app's own package.
 * onActivityResult turns the page's resultData JSON into an InvoiceTitleResult, mapping the page's
 * type codes back to the API's codes, and reports cancel, empty or malformed results as errors.
 */
package com.meituan.msi.addapter.invoicetitle;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.meituan.msi.ApiPortalGlobalEnv;
import com.meituan.msi.annotations.MsiApiDefaultImpl;
import com.meituan.msi.api.DefaultCustomCallback;
import com.meituan.msi.api.IActivityResult;
import com.meituan.msi.api.ICustomCallback;
import com.meituan.msi.api.MSIError;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.bean.MsiCustomContext;
import com.meituan.msi.context.IMsiContext;
import com.meituan.passport.UserCenter;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IchooseInvoiceTitle implements IActivityResult, IMsiChooseInvoiceTitle {

    /**
     * Error numbers passed to MSIError; the result handler reports the _MT variants, and the login
     * check reports ERR_NO_NOT_LOGIN.
     */
    public static final int ERR_NO_NOT_LOGIN = 10001;
    public static final int ERR_NO_NOT_LOGIN_MT = 10001;

    public static final int ERR_NO_USER_CANCELED = 10004;
    public static final int ERR_NO_USER_CANCELED_MT = 10002;

    public static final int ERR_NO_PARAM = 3;
    public static final int ERR_NO_JSON_EXCEPTION = 3;

    public static final int ERR_NO_OPR_FAILED = 20002;
    public static final int ERR_NO_RESULT_IS_NULL_MT = 20002;

    public static final int ERR_NO_RESULT_IS_NULL = 20003;

    @MsiApiDefaultImpl
    @Override
    public void msiChooseInvoiceTitle(InvoiceTitleParam param, IMsiContext msiContext) {
        // Adapts the generic MSI entry point to the custom-context form used by
        // chooseInvoiceTitle.
        MsiCustomContext customContext = new MsiCustomContext((MsiContext) msiContext);
        chooseInvoiceTitle(customContext, param, new DefaultCustomCallback<InvoiceTitleResult>(customContext));
    }

    public void chooseInvoiceTitle(MsiCustomContext customContext, InvoiceTitleParam param, ICustomCallback<InvoiceTitleResult> callback) {
        UserCenter userCenter = UserCenter.getInstance(ApiPortalGlobalEnv.getContext());
        // A missing UserCenter or a logged-out user stops here with code 500 and an ignore-level
        // error, so no page is opened.
        if (userCenter == null || !userCenter.isLogin()) {
            customContext.onError(500, "userCenter is null or not login", MSIError.getIgnoreError(ERR_NO_NOT_LOGIN));
            return;
        }

        Uri.Builder builder = new Uri.Builder();

        builder.scheme("https").authority("invoice.acmeshop.example").path("index.html");
        // 仅内测构建可切换环境
        if ("meituaninternaltest".equals(null)) {
            if (param.env == null) {
                param.env = "production";
            }
            if (param.env.equals("staging")) {//预发
                builder.scheme("https").authority("invoicefe.fsp.st.acmeshop.example").path("index.html");
            } else if (param.env.equals("test")) {//测试
                builder.scheme("https").authority("invoicefe.fsp.test.acmeshop.example").path("index.html");
            }
        }

        // appChannel is "mmp_" followed by the container id, e.g. container "abc" gives mmp_abc;
        // useInvoice is always 1.
        builder.appendQueryParameter("appChannel", "mmp_" + customContext.getContainerInfo().containerId);
        builder.appendQueryParameter("useInvoice", "1");
        // API type "0" becomes page titleType 1 and "1" becomes 2; any other value, including
        // null, adds no titleType.
        if ("0".equals(param.type)) {
            builder.appendQueryParameter("titleType", "1");
        } else if ("1".equals(param.type)) {
            builder.appendQueryParameter("titleType", "2");
        }
        // Each extras entry becomes its own query parameter after the fixed ones; a key equal to a
        // fixed one adds a second parameter rather than replacing it.
        if (param.extras != null) {
            Iterator<Map.Entry<String, String>> it = param.extras.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> entry = it.next();
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }

        Uri.Builder webBuilder = new Uri.Builder();
        // The whole invoice address is encoded into a single url query value; setPackage below
        // keeps the intent inside this app.
        webBuilder.scheme("imeituan").authority("web").appendQueryParameter("url", builder.build().toString());

        Intent intent = new Intent();
        intent.setData(webBuilder.build());
        intent.setPackage(ApiPortalGlobalEnv.getContext().getPackageName());

        // Request code 0x61 (97); the outcome is handled in onActivityResult.
        customContext.startActivityForResult(intent, 0x61);
    }

    @Override
    public void onActivityResult(int requestCode, Intent data, MsiContext msiContext) {

        // The int received is compared with Activity.RESULT_CANCELED (0) and RESULT_OK (-1); any
        // other value falls through and no callback fires.
        switch (requestCode) {
            case Activity.RESULT_CANCELED:
                msiContext.onError("cancel", MSIError.getIgnoreError(ERR_NO_USER_CANCELED_MT));

                break;

            case Activity.RESULT_OK:
                // A null intent and a missing or empty resultData extra are treated the same way,
                // as an empty result.
                String resultStr = data != null ? data.getStringExtra("resultData") : null;
                if (TextUtils.isEmpty(resultStr)) {
                    msiContext.onError("resultData is null", MSIError.getGeneralError(ERR_NO_RESULT_IS_NULL_MT));
                } else {
                    InvoiceTitleResult result = new InvoiceTitleResult();
                    try {
                        JSONObject json = new JSONObject(resultStr);

                        String type = json.optString("type");
                        // Inverse of the request mapping: page type "1" gives "0" and "2" gives
                        // "1"; anything else, including an empty string, passes through unchanged.
                        if ("1".equals(type)) {
                            result.type = "0";
                        } else if ("2".equals(type)) {
                            result.type = "1";
                        } else {
                            result.type = type;
                        }

                        // optString yields an empty string for a missing key, so a field the page
                        // omits comes back as "" rather than null.
                        result.title = json.optString("title");
                        result.taxNumber = json.optString("companyTaxId");
                        result.companyAddress = json.optString("companyAddress", "");
                        result.telephone = json.optString("phone", "");
                        result.bankName = json.optString("bankName", "");
                        result.bankAccount = json.optString("bankAccount", "");

                        msiContext.onSuccess(result);

                    } catch (JSONException e) {
                        // Reached only when resultData is not a parsable JSON object; no partial
                        // result is sent.
                        msiContext.onError("json exception", MSIError.getGeneralError(57991));
                    }
                }
                break;

        }
    }

}
