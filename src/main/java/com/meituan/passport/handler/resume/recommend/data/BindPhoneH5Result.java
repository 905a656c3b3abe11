package com.meituan.passport.handler.resume.recommend.data;

import androidx.annotation.Keep;

import com.meituan.passport.pojo.User;

/**
 * What the bind-phone web page hands back: how the phone was bound, whether to refresh the user,
 * and the logged-in user.
 */
@Keep
public class BindPhoneH5Result {
    public String bindPhoneType;
    public String refreshUserState;
    public User user;

    @Override
    public String toString() {
        return "BindPhoneH5Result{bindPhoneType=" + bindPhoneType + ", refreshUserState=" + refreshUserState + '}';
    }
}
