/*
 * Asks the account API for an SMS request code for a mobile number and returns it as
 * SmsRequestCode. start builds one peaseRequestCode call that carries the field map from params,
 * the code lengths and, when needRisk is set, the partner id. The result goes through
 * PageDataPraseCallback, which wraps the inherited success callbacks. Five error-resume handlers
 * run in a fixed order: page-data Yoda, not-bound phone, bind new phone, common login and user
 * risk monitor.
 */
package com.meituan.passport.service;

import androidx.annotation.RestrictTo;
import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.PassportConfig;
import com.meituan.passport.converter.PassportObservableLoader;
import com.meituan.passport.converter.SuccessCallBacks;
import com.meituan.passport.handler.Handler;
import com.meituan.passport.handler.resume.ErrorResumeHandler;
import com.meituan.passport.handler.resume.PageDataYodaErrorResumeHandler;
import com.meituan.passport.handler.resume.recommend.BindNewPhoneHandler;
import com.meituan.passport.handler.resume.recommend.LoginCommonHandler;
import com.meituan.passport.handler.resume.recommend.NotBindPhoneHandler;
import com.meituan.passport.handler.resume.recommend.UserRiskMonitorHandler;
import com.meituan.passport.pojo.YodaResult;
import com.meituan.passport.pojo.request.MobileParams;
import com.meituan.passport.pojo.response.SmsRequestCode;
import com.meituan.passport.successcallback.PageDataPraseCallback;
import com.meituan.passport.utils.NetUtils;
import com.meituan.passport.utils.ObservableUtils;
import com.meituan.passport.utils.Utils;

import rx.Observable;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class SmsRequestCodeService extends NetWorkService<MobileParams, SmsRequestCode> {

    /**
     * Built again on each start from the current activity and the inherited success callbacks.
     */
    private SuccessCallBacks<YodaResult> successCallBacks;

    @Override
    protected void start() {
        final FragmentActivity activity = getUsableActivity();
        // With no usable activity, start returns without sending anything.
        if (activity == null) {
            return;
        }
        int voiceCodeLen = Utils.getVoiceVerificationCodeLen();
        int smsCodeLen = Utils.getSmsVerificationCodeLen();
        // Read once per start; when it is false the partner argument is an empty string, not the
        // partner id.
        boolean needRisk = PassportConfig.needRisk();
        successCallBacks = new PageDataPraseCallback(activity, getSuccessCallBacks());
        ErrorResumeHandler errorResumeHandler = (ErrorResumeHandler) Handler.HandlerBuilder.getInstance()
                .addHandler(new PageDataYodaErrorResumeHandler(activity))
                .addHandler(new NotBindPhoneHandler<YodaResult>(activity, 200, getSuccessCallBacks()))
                .addHandler(new BindNewPhoneHandler<YodaResult>(activity, getUsableFragment()))
                .addHandler(new LoginCommonHandler<YodaResult>(activity))
                .addHandler(new UserRiskMonitorHandler<YodaResult>(activity))
                .build();
        // The fifth fixed argument is always 0 here; face_token and fingerprint come from
        // additionalParams.
        Observable observable = ObservableUtils.additionalParams(((face_token, fingerprint) ->
                NetUtils.getAccountApi()
                        .peaseRequestCode(params.getFieldMap(),
                                voiceCodeLen,
                                smsCodeLen,
                                needRisk ? String.valueOf(PassportConfig.getPartner()) : "",
                                0,
                                face_token,
                                fingerprint
                        )));
        PassportObservableLoader.newInstance()
                .setExceptionHandler(getDefaultExceptionHandler(activity, 200))
                .setErrorResumeHandler(errorResumeHandler)
                .setProgressFragmentManager(activity.getSupportFragmentManager())
                .setLoadObservable(observable)
                .setSuccessCallBacks(successCallBacks).start();
    }
}
