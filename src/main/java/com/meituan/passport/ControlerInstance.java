/*
 * Acts as a single shared factory: getNetWorkService maps each request kind to a newly built
 * service object, cast unchecked to the caller's parameter and result types, and getPhoneControler
 * hands country-code lookups to PassportDisplayUtils. The instance holds no state of its own, so
 * its methods can be called in any order.
 */
package com.meituan.passport;

import com.meituan.passport.country.phonecontroler.IPhoneControler;
import com.meituan.passport.service.AccountLoginService;
import com.meituan.passport.service.BPSendSmsCodeService;
import com.meituan.passport.service.BindMobileLoginService;
import com.meituan.passport.service.IdentifyVerificationService;
import com.meituan.passport.service.INetWorkService;
import com.meituan.passport.service.NetWorkServiceType;
import com.meituan.passport.service.SendSmsCodeService;
import com.meituan.passport.service.SmsRequestCodeService;
import com.meituan.passport.service.VerifyLoginService;
import com.meituan.passport.utils.PassportDisplayUtils;

/**
 * Makes the request service of a kind, and the phone-number rules of a country code.
 */
public class ControlerInstance {
    /**
     * Created eagerly when the class loads, so instance() needs no locking.
     */
    private static final ControlerInstance INSTANCE = new ControlerInstance();

    public static ControlerInstance instance() {
        return INSTANCE;
    }

    /**
     * A new service of the kind; a kind without a service here is refused.
     */
    @SuppressWarnings("unchecked")
    public <P, R> INetWorkService<P, R> getNetWorkService(NetWorkServiceType type) {
        // Every call builds a new service object and nothing is cached, so each caller gets its
        // own. A null type throws NullPointerException from the switch itself.
        switch (type) {
            case TYPE_ACCOUNT_LOGIN:
                // The cast is unchecked: if P and R do not match the real service, the error shows
                // up only where the caller uses the values, as a ClassCastException.
                return (INetWorkService<P, R>) new AccountLoginService();
            case TYPE_REQUESTCODE:
                return (INetWorkService<P, R>) new SmsRequestCodeService();
            case TYPE_SEND_SMS_CODE:
                return (INetWorkService<P, R>) new SendSmsCodeService();
            case TYPE_BP_SEND_SMS_CODE:
                return (INetWorkService<P, R>) new BPSendSmsCodeService();
            // Dynamic login and verify login share one service class, so both kinds get a
            // VerifyLoginService.
            case TYPE_DYNAMIC_LOGIN:
            case TYPE_VERIFY_LOGIN:
                return (INetWorkService<P, R>) new VerifyLoginService();
            case TYPE_BIND_MOBILE_LOGIN:
                return (INetWorkService<P, R>) new BindMobileLoginService();
            case TYPE_IDENTIFY_VERIFICATION_SERVICE:
                return (INetWorkService<P, R>) new IdentifyVerificationService();
            // A kind without a case fails here with an exception instead of returning null.
            default:
                throw new IllegalArgumentException("no service for " + type);
        }
    }

    public IPhoneControler getPhoneControler(int countryCode) {
        return PassportDisplayUtils.getControler(countryCode);
    }
}
