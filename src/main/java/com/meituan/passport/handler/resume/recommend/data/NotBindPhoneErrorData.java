package com.meituan.passport.handler.resume.recommend.data;

import androidx.annotation.Keep;

/**
 * The data of the "account has no phone number" answer: the tickets to bind one and the state of
 * the user.
 */
@Keep
public class NotBindPhoneErrorData {
    public String ticket;
    public String bindMobileLoginTicket;
    public String requestCode;
    public int userstatus;
    public boolean needVerify;
}
