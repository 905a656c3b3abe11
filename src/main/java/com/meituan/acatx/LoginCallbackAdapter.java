package com.meituan.acatx;

import android.content.Context;

import com.meituan.passport.UserCenter;
import com.meituan.passport.yoda.SmsService;

import java.util.Map;

import rx.functions.Action1;
import rx.functions.Func2;

/**
 * One object serves two callback shapes. Which casts apply depends on the interface the caller
 * invokes, so owner and context must suit that path.
 */
public final class LoginCallbackAdapter implements Action1, Func2 {
    public final Object owner;
    public final Object context;

    public LoginCallbackAdapter(Object owner, Object context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public final Object call(Object o, Object o1) {
        // On this path both arguments must be Strings and context must be a Map.
        return SmsService.VerifyCodeService.requestVerifyCode((SmsService.VerifyCodeService) owner, (Map) context, (String) o, (String) o1);
    }

    @Override
    public final void call(Object o) {
        PassportManager.dispatchLoginEvent((PassportManager) owner, (Context) context, (UserCenter.LoginEvent) o);
    }
}
