/*
 * Binds a phone number by SMS code in two stages. start() first builds the SmsParams and the
 * send-code service and registers itself as that service's callbacks. If the activity is usable,
 * it then requests a request code from the bind-mobile endpoint and uses that code to fetch page
 * data. The page-data result goes to a PageDataPraseCallback constructed with onResult. onResult
 * stores the value and action in SmsParams, refreshes a DynamicBindPhoneFragment, and asks the
 * send-code service to send the SMS, which reports back through success and failed.
 */
package com.meituan.passport.service;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.bindphone.DynamicBindPhoneFragment;
import com.meituan.passport.clickaction.Param;
import com.meituan.passport.converter.FailedCallbacks;
import com.meituan.passport.converter.PassportObservableLoader;
import com.meituan.passport.converter.SuccessCallBacks;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.handler.resume.recommend.UserRiskMonitorHandler;
import com.meituan.passport.pojo.YodaResult;
import com.meituan.passport.pojo.request.MobileParams;
import com.meituan.passport.pojo.request.SmsParams;
import com.meituan.passport.pojo.response.SmsRequestCode;
import com.meituan.passport.pojo.response.SmsResult;
import com.meituan.passport.successcallback.PageDataPraseCallback;
import com.meituan.passport.utils.LoginFunnelManager;
import com.meituan.passport.utils.NetUtils;
import com.meituan.passport.utils.ObservableUtils;
import com.meituan.passport.yoda.SmsService;

import rx.Observable;

/**
 * bind phone with sms code
 */
public class BPSendSmsCodeService extends NetWorkService<MobileParams, SmsResult> implements SmsService.SmsCallbacks {

    /**
     * This callback receives the page-data result; the SmsResult callbacks used by success() come
     * from the base class.
     */
    private SuccessCallBacks<YodaResult> successCallBacks;
    private SmsService.SendCodeService smsService;

    private SmsParams smsParams;

    public BPSendSmsCodeService() {
        successCallBacks = new PageDataPraseCallback(this::onResult);
    }

    private void getPageData(FragmentActivity activity) {
        // The login type defaults to empty when smsParams or its loginType field is absent.
        String loginType = "";
        if (smsParams != null) {
            Param<String> loginTypeParam = smsParams.getFieldValue("loginType");
            loginType = loginTypeParam != null ? loginTypeParam.getLockedParam() : "";
        }
        // 先获取requestCode，再用requestCode拉取页面数据
        Observable observable = ObservableUtils.additionalParams((token, captcha) -> bindMobileLogin(this, token, captcha)).filter(result -> result != null && result.data != null && result.data.containsKey("requestCode")).map(result -> (String) result.data.get("requestCode")).switchMap(requestCode -> ObservableUtils.additionalParams((token, captcha) -> fetchPageData(requestCode, token, captcha)));
        PassportObservableLoader.newInstance()
                .setErrorResumeHandler(new UserRiskMonitorHandler(activity))
                .setExceptionHandler(getDefaultExceptionHandler(activity, 300, loginType))
                .setProgressFragmentManager(activity.getSupportFragmentManager())
                .setLoadObservable(observable)
                .setSuccessCallBacks(successCallBacks)
                .start();
    }

    @Override
    protected void start() {
        FragmentActivity activity = getUsableActivity();
        // This must run before getPageData, which reads loginType from smsParams and whose result
        // ends in smsService.sendSmsCode().
        initSmsSerivce();
        if (activity != null && !activity.isFinishing()) {
            getPageData(activity);
        }
    }

    private void initSmsSerivce() {
        smsParams = new SmsParams();
        smsParams.mobile = params.mobile;
        // The send this service triggers is always by text, never voice.
        smsParams.isvoice = Param.create(false);
        smsParams.addExtraFieldParam("loginType", params.getFieldValue("loginType"));
        smsService = (SmsService.SendCodeService) SmsService.getInstance(getUsableActivity(), smsParams, 1);
        if (smsService != null) {
            smsService.setSmsCallbacks(this);
        }
    }

    @Override
    public boolean failed(ApiException ape) {
        FailedCallbacks failedCallbacks = getFailedCallbacks();
        // Returns true at once when the activity is gone or no failed callbacks are set; otherwise
        // the callback decides, and false is passed as its second argument.
        return getUsableActivity() == null || failedCallbacks == null || failedCallbacks.failed(ape, false);
    }

    @Override
    public void success(SmsResult result) {
        SuccessCallBacks<SmsResult> successCallBacks = getSuccessCallBacks();
        // Results that arrive after the activity is gone, or when no success callbacks are set,
        // are dropped.
        if (getUsableActivity() == null || successCallBacks == null) {
            return;
        }
        successCallBacks.onSuccess(result);
    }

    private void onResult(SmsRequestCode smsRequestCode) {
        FragmentActivity activity = getUsableActivity();
        if (activity == null || smsRequestCode == null) {
            return;
        }
        // The request code and action are stored on the SmsParams built in initSmsSerivce before
        // the send call below.
        smsParams.requestCode = Param.create(smsRequestCode.value);
        smsParams.action = smsRequestCode.action;
        Fragment usableFragment = getUsableFragment();

        if (usableFragment instanceof DynamicBindPhoneFragment) {
            ((DynamicBindPhoneFragment) usableFragment).refreshRequestCode(smsRequestCode);
        }

        // The funnel report uses the loginType field and the action that was just set.
        LoginFunnelManager.getInstance().loginOrRegisterReport(activity, (String) smsParams.getFieldValue("loginType").getLockedParam(), smsParams.getAction());

        smsService.sendSmsCode();
    }

    public static Observable fetchPageData(String businessId, String token, String captcha) {
        return NetUtils.getVerifyApi().getPageData(businessId, token, captcha);
    }
    
    public static Observable<YodaResult> bindMobileLogin(BPSendSmsCodeService service, String token, String captcha) {
        return NetUtils.getAccountApi().bindMobileLoginCode(service.params.getFieldMap(), token, captcha);
    }
}
