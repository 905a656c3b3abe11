/*
 * Catch-all handler for API errors. It logs each error to Logan, reports risk-control denials to a
 * monitor chosen by loginType, and then either lets FailedCallbacks consume the error or shows its
 * message in a snack bar. loginType and oauthType come only from the constructors; where they are
 * omitted they stay 0 and null, so no risk report is made and no oauth_type key is added.
 */
package com.meituan.passport.handler.exception;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.bindphone.BindPhoneActivity;
import com.meituan.passport.converter.FailedCallbacks;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.exception.PassportExceptionUtil;
import com.meituan.passport.exception.babel.ErrorCodeUtil;
import com.meituan.passport.exception.skyeyemonitor.module.AccountLoginMonitor;
import com.meituan.passport.exception.skyeyemonitor.module.DynamicLoginMonitor;
import com.meituan.passport.exception.skyeyemonitor.module.OauthLoginBindPhoneOperatorMonitor;
import com.meituan.passport.exception.skyeyemonitor.module.OauthLoginBindedMonitorV2;
import com.meituan.passport.exception.skyeyemonitor.module.OauthLoginUnbindedMonitor;

import java.util.HashMap;
import java.util.Map;

public class UnknownApiExceptionHandler extends ApiExceptionHandler {
    private int loginType;
    private String oauthType;

    public UnknownApiExceptionHandler(Fragment fragment, FailedCallbacks callbacks) {
        super(fragment, callbacks);
    }

    public UnknownApiExceptionHandler(Fragment fragment, FailedCallbacks callbacks, int loginType) {
        super(fragment, callbacks);
        this.loginType = loginType;
    }

    public UnknownApiExceptionHandler(FragmentActivity activity, FailedCallbacks callbacks) {
        super(activity, callbacks);
    }

    public UnknownApiExceptionHandler(FragmentActivity activity, FailedCallbacks callbacks, int loginType) {
        super(activity, callbacks);
        this.loginType =loginType;
    }
    public UnknownApiExceptionHandler(FragmentActivity activity, FailedCallbacks callbacks, int loginType, String oauthType) {
        super(activity, callbacks);
        this.loginType =loginType;
        this.oauthType=oauthType;
    }
    private void reportRisk(Map<String, Object> map) {
        // BindPhoneActivity.isDynamicCodeSource() selects the unbound-oauth monitor; otherwise the
        // operator monitor gets oauthType set first and then receives the report.
        if (BindPhoneActivity.isDynamicCodeSource()) {
            OauthLoginUnbindedMonitor.riskReject(map);
        } else {
            // 否则是第三方登录并且选择了运营商登录
            OauthLoginBindPhoneOperatorMonitor.setOauthType(oauthType);
            OauthLoginBindPhoneOperatorMonitor.riskReject(map);
        }
    }

    /**
     * 风控异常统一上报
     */
    private void reportRiskRejectionError(ApiException e) {
        if (e == null) {
            return;
        }
        // The map is built for every non-null error but sent only when isRiskControlDenied accepts
        // that error.
        Map<String, Object> map = new HashMap<>();
        map.put("code", e.code);
        map.put("message", e.getMessage());
        map.put("type", e.type);
        if (!TextUtils.isEmpty(oauthType)) {
            map.put("oauth_type", oauthType);
        }
        if (PassportExceptionUtil.isRiskControlDenied(e)) {
            // 100 goes to AccountLoginMonitor, 200 to DynamicLoginMonitor, 300 to reportRisk and
            // 700 to OauthLoginBindedMonitorV2; any other value sends nothing.
            switch (loginType) {
                case 100:
                    AccountLoginMonitor.riskReject(map);
                    break;
                case 200:
                    DynamicLoginMonitor.riskReject(map);
                    break;
                case 300:
                    reportRisk(map);
                    break;
                case 700:
                    OauthLoginBindedMonitorV2.riskReject(map);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected ApiException handleApiException(ApiException apiException) {
        // With no usable activity the error is returned without logging or risk reporting.
        if (getUsableActivity() == null) {
            return apiException;
        }
        reportExceptionByLogan(getClass(), apiException);

        reportRiskRejectionError(apiException);

        FailedCallbacks callbacks = getCallbacks();

        // failed returning false means the callbacks handled the error, so no snack bar is shown;
        // with no callbacks the checks below still run.
        if (callbacks != null && !callbacks.failed(apiException, false)) {
            return null;
        }
        if (apiException == null) {
            return null;
        }
        // Errors that ErrorCodeUtil classes as recommend errors are consumed silently, without a
        // snack bar.
        if (ErrorCodeUtil.isRecommendError(apiException.code)
                || ErrorCodeUtil.isRecommendSystemError(apiException.code, apiException.getAllMessage())) {
            return null;
        }
        showSnackBar(apiException.getMessage());
        // Once an activity is available the result is always null.
        return null;
    }
}
