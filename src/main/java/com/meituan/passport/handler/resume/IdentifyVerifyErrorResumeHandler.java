/*
 * Reuses the whole second-verification flow of YodaConfirmErrorResumeHandler for error code
 * 101155. It only overrides code(), which the parent's errorResume compares with the exception's
 * code, so verification and the follow-up login run unchanged.
 */
package com.meituan.passport.handler.resume;

import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.clickaction.Param;
import com.meituan.passport.converter.SuccessCallBacks;
import com.meituan.passport.pojo.Mobile;
import com.meituan.passport.pojo.User;
import com.meituan.passport.utils.PassportDisplayUtils;

/**
 * Answers the service's identity-verification error (101155) like the second verification: the
 * user proves who they are with the verification SDK, then the login goes on with the error's
 * ticket.
 */
public class IdentifyVerifyErrorResumeHandler extends YodaConfirmErrorResumeHandler {
    public static final int CODE = 101155;

    private final String phoneNumber;
    private final String countryCode;

    public IdentifyVerifyErrorResumeHandler(FragmentActivity activity, Param<Mobile> mobile, String loginType,
                                            SuccessCallBacks<User> successCallBacks, String action) {
        // Splits the Param<Mobile> into a number and a country code through PassportDisplayUtils,
        // then delegates to the string constructor.
        this(activity, PassportDisplayUtils.getMobileNumber(mobile), PassportDisplayUtils.getMobileCountryCode(mobile),
                loginType, successCallBacks, action);
    }

    public IdentifyVerifyErrorResumeHandler(FragmentActivity activity, String phoneNumber, String countryCode, String loginType,
                                            SuccessCallBacks<User> successCallBacks, String action) {
        // Additional callbacks are null, so the parent's doOnNext hands the user to no extra
        // listener.
        super(activity, successCallBacks, null, loginType, action);
        this.phoneNumber = phoneNumber;
        this.countryCode = countryCode;
    }

    @Override
    protected int code() {
        return CODE;
    }
}
