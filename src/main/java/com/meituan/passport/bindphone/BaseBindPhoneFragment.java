package com.meituan.passport.bindphone;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.BasePassportFragment;
import com.meituan.passport.ControlerInstance;
import com.meituan.passport.clickaction.Param;
import com.meituan.passport.converter.SuccessCallBacks;
import com.meituan.passport.pojo.Mobile;
import com.meituan.passport.pojo.User;
import com.meituan.passport.pojo.request.SmsParams;
import com.meituan.passport.service.BindMobileLoginService;
import com.meituan.passport.service.INetWorkService;
import com.meituan.passport.service.NetWorkServiceType;
import com.meituan.passport.successcallback.BindMobileSuccessCallback;
import com.meituan.passport.utils.Arguments;
import com.meituan.passport.utils.CountdownTimer;
import com.meituan.passport.utils.LoginFunnelManager;
import com.meituan.passport.utils.OauthUtil;
import com.meituan.passport.view.VerificationFrameView;

/**
 * The base of the bind-phone pages (after a third-party login whose account has no phone): it
 * reads the ticket, number, login type and page from the arguments, and binds the number with a
 * verification code, which logs the user in.
 */
public abstract class BaseBindPhoneFragment extends BasePassportFragment {
    protected String ticket;
    protected String phoneNumber;
    protected String countryCode;
    protected String loginType;
    protected String currentPage;
    protected int disPlayType;
    protected SmsParams bindParams;
    protected CountdownTimer timer;
    protected String timerKey;
    protected VerificationFrameView verificationFrameView;
    protected TextView errorTips;

    /** Runs after every successful bind, before the login. */
    protected final SuccessCallBacks<User> additionalCallback = user -> OauthUtil.setOauthResult(true);

    /**
     * The statistics name of the third-party login a bind page serves.
     */
    public static String getOauthType(String loginType) {
        return LoginFunnelManager.getInstance().getRealType(loginType);
    }

    @Override
    protected void initVaribles(Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        Arguments.Parser parser = new Arguments.Parser(arguments);
        ticket = parser.ticket();
        phoneNumber = parser.phoneNumber();
        countryCode = TextUtils.isEmpty(parser.countryCode()) ? "86" : parser.countryCode();
        if (arguments != null) {
            loginType = arguments.getString(BindPhoneActivity.BIND_PHONE_LOGIN_TYPE);
            currentPage = arguments.getString(BindPhoneActivity.BIND_PHONE_CURRENT_PAGE);
        }
        bindParams = new SmsParams();
        bindParams.mobile = Param.create(new Mobile(phoneNumber, countryCode));
        bindParams.addExtraFieldParam("ticket", Param.create(ticket));
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
    }

    /**
     * The bind request for the typed code: the number, the request code and action of the SMS
     * that was sent, and the ticket. A failure is shown in errorTips.
     */
    protected INetWorkService<SmsParams, User> getBindMobileService(Param<String> code) {
        INetWorkService<SmsParams, User> service = ControlerInstance.instance().getNetWorkService(NetWorkServiceType.TYPE_BIND_MOBILE_LOGIN);
        service.setContainer(this);
        bindParams.addExtraFieldParam("responseCode", code);
        service.setParams(bindParams);
        if (service instanceof BindMobileLoginService) {
            ((BindMobileLoginService) service).setCurrentPage(currentPage);
            ((BindMobileLoginService) service).setLoginType(loginType);
        }
        service.setFailedCallbacks((exception, errorShown) -> {
            if (errorTips != null && exception != null) {
                errorTips.setText(exception.getMessage());
            }
            return false;
        });
        service.setAdditionalCallbacks(additionalCallback);
        FragmentActivity activity = getActivity();
        service.setSuccessCallBacks(new BindMobileSuccessCallback(activity, bindParams.action == 3 ? 3 : 0, loginType, currentPage));
        return service;
    }
}
