/*
 * Requests an SMS or voice verification code for a mobile number, then sends it through a
 * SmsService.SendCodeService. start always creates the SmsService first. If params has no request
 * code yet and an activity is available, it calls mobileLoginApply with the encrypted number.
 * Otherwise it sends straight away. A successful apply reaches onResult, which writes the returned
 * request code and action into params before calling sendSmsCode. The SmsService reports back
 * through this object's success and failed, and those forward to the inherited callbacks.
 */
package com.meituan.passport.service;

import android.text.TextUtils;

import androidx.annotation.RestrictTo;
import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.RecommendHelper;
import com.meituan.passport.converter.FailedCallbacks;
import com.meituan.passport.converter.PassportObservableLoader;
import com.meituan.passport.converter.SuccessCallBacks;
import com.meituan.passport.encryption.EncryptionUtils;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.handler.Handler;
import com.meituan.passport.handler.exception.CallbackExceptionHandler;
import com.meituan.passport.handler.exception.ExceptionHandler;
import com.meituan.passport.handler.exception.UnknownApiExceptionHandler;
import com.meituan.passport.handler.exception.UnknownExceptionHandler;
import com.meituan.passport.handler.resume.ErrorResumeHandler;
import com.meituan.passport.handler.resume.PageDataYodaErrorResumeHandler;
import com.meituan.passport.handler.resume.recommend.LoginCommonHandler;
import com.meituan.passport.handler.resume.recommend.UserRiskMonitorHandler;
import com.meituan.passport.pojo.YodaResult;
import com.meituan.passport.pojo.request.SmsParams;
import com.meituan.passport.pojo.response.SmsRequestCode;
import com.meituan.passport.pojo.response.SmsResult;
import com.meituan.passport.successcallback.PageDataPraseCallback;
import com.meituan.passport.utils.LoganManager;
import com.meituan.passport.utils.NetUtils;
import com.meituan.passport.utils.ObservableUtils;
import com.meituan.passport.utils.Utils;
import com.meituan.passport.yoda.SmsService;

import rx.Observable;

/**
 * Implements SmsService.SmsCallbacks, and initSmsSerivce registers this object as the SMS
 * service's callback target.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class SendSmsCodeService extends NetWorkService<SmsParams, SmsResult> implements SmsService.SmsCallbacks {

    /**
     * Set by initSmsSerivce on every start; onResult and the else branch of start rely on it being
     * non-null.
     */
    private SmsService.SendCodeService smsService;
    /**
     * Wraps onResult, so a successful mobileLoginApply result goes on to the SMS send step and not
     * straight to the caller.
     */
    private com.meituan.passport.converter.SuccessCallBacks<YodaResult> successCallBacks;
    /**
     * Copied from params.isvoice in start, then sent as 1 or 0 in the apply request.
     */
    private boolean forceVoice;

    private void initSmsSerivce() {
        // The instance is cast to SendCodeService; the activity passed here may be null, since
        // start calls this before checking it.
        smsService = (SmsService.SendCodeService) SmsService.getInstance(getUsableActivity(), params, 1);
        smsService.setSmsCallbacks(this);

    }

    /**
     * 保存返回的 requestCode 后发送短信验证码
     *
     * @param smsRequestCode 接口返回的 requestCode
     */
    private void onResult(SmsRequestCode smsRequestCode) {
        // Nothing is sent when the page is gone or the apply result was null.
        if (getUsableActivity() == null || smsRequestCode == null) {
            return;
        }
        // params must be updated before sendSmsCode, so the send step carries the request code and
        // action from the apply response.
        params.requestCode.setParam(smsRequestCode.value);
        params.action = smsRequestCode.action;
        smsService.sendSmsCode();
    }


    @Override
    public boolean failed(ApiException apiException) {
        FailedCallbacks failedCallbacks = getFailedCallbacks();
        // Returning true with no activity or no failed callbacks means the error is treated as
        // handled and dropped.
        if (getUsableActivity() == null || failedCallbacks == null) {
            return true;
        }
        // Otherwise the result comes from the inherited failed callbacks, called with false as the
        // second argument.
        return failedCallbacks.failed(apiException, false);
    }

    @Override
    protected void start() {
        FragmentActivity activity = getUsableActivity();
        // Runs before the activity check, so the else branch below always has a service to call.
        initSmsSerivce();
        // The apply step runs only when no request code is stored and an activity exists; with a
        // stored code, or no activity, the code goes out directly.
        if (TextUtils.isEmpty(params.requestCode.getLockedParam()) && activity != null) {
            forceVoice = params.isvoice.getLockedParam();
            // Both lengths go into the apply request; the SMS length is worked out from params.
            int voiceCodeLen = Utils.getVoiceVerificationCodeLen();
            int smsCodeLen = Utils.getSmsVerificationCodeLen(params);
            // Resume handlers run in order: page-data Yoda, common login, user risk monitor.
            ErrorResumeHandler errorResumeHandler = (ErrorResumeHandler) Handler.HandlerBuilder.getInstance()
                    .addHandler(new PageDataYodaErrorResumeHandler(activity))
                    .addHandler(new LoginCommonHandler<YodaResult>(activity))
                    .addHandler(new UserRiskMonitorHandler<YodaResult>(activity))
                    .build();


            // CallbackExceptionHandler gets five listed error codes; UnknownApiExceptionHandler
            // gets 200; UnknownExceptionHandler is the last in the chain. All three report to the
            // same failed callbacks.
            ExceptionHandler exceptionHandler = (ExceptionHandler) Handler.HandlerBuilder.getInstance()
                    .addHandler(
                            new CallbackExceptionHandler(activity,
                                    getFailedCallbacks(),
                                    101012,
                                    101089,
                                    101090,
                                    101039,
                                    101040))
                    .addHandler(new UnknownApiExceptionHandler(activity, getFailedCallbacks(),
                            200))
                    .addHandler(new UnknownExceptionHandler(activity, getFailedCallbacks()))
                    .build();
            // The number goes out RSA-encoded, while the country code is sent in clear.
            String encryMobileNumber = EncryptionUtils.rsaEncodedMobile(params.mobile.getLockedParam().number);

            LoganManager.w("com.meituan.passport.service.SendSmsCodeService.start", "loginAuthConfirm = " + params.loginAuthConfirm, "");

            // face_token and fingerprint come from additionalParams. Fixed arguments are null and
            // an empty string, and the recommend ticket comes from RecommendHelper. The two flags
            // travel as 1/0 and "1"/"0".
            Observable observable = ObservableUtils.additionalParams((face_token, fingerprint) -> {
                return NetUtils.getAccountApi().mobileLoginApply(encryMobileNumber,
                        params.mobile.getLockedParam().countryCode,
                        voiceCodeLen,
                        smsCodeLen,
                        null,
                        "",
                        forceVoice ? 1 : 0,
                        face_token,
                        fingerprint,
                        RecommendHelper.getInstance().getRecommendTicket(),
                        params.loginAuthConfirm ? "1" : "0");
            });
            successCallBacks = new PageDataPraseCallback(this::onResult);

            PassportObservableLoader.newInstance()
                    .setExceptionHandler(exceptionHandler)
                    .setErrorResumeHandler(errorResumeHandler)
                    .setProgressFragmentManager(activity.getSupportFragmentManager())
                    .setLoadObservable(observable)
                    .setSuccessCallBacks(successCallBacks).start();
        } else {
            // Reached when a request code is already stored or the activity is gone; the apply
            // call is skipped.
            smsService.sendSmsCode();
        }
    }

    @Override
    public void success(SmsResult smsResult) {
        // The SMS result is dropped when the page is gone or no success callbacks are set.
        SuccessCallBacks<SmsResult> successCallBacks = getSuccessCallBacks();
        if (getUsableActivity() == null || successCallBacks == null) {
            return;
        }
        successCallBacks.onSuccess(smsResult);
    }

    @Override
    public void setParams(SmsParams params) {
        super.setParams(params);
    }

    /**
     * Declares the same success and failed signatures that the outer class overrides.
     */
    public interface SmsCallbacks {
        public void success(SmsResult smsResult);

        public boolean failed(ApiException apiException);



    }

}
