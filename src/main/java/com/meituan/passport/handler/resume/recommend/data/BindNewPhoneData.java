package com.meituan.passport.handler.resume.recommend.data;

import androidx.annotation.Keep;

/**
 * The phone number (masked) already bound to the third-party account being logged in.
 */
@Keep
public class BindNewPhoneData {
    public String maskMobile;
    public String countryCode;
}
