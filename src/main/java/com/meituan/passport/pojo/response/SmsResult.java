/*
 * Result of a send-code call, carrying the action, mobile number, country code, the request code
 * obtained and a nullable voice flag.
 */
package com.meituan.passport.pojo.response;

import androidx.annotation.RestrictTo;

/**
 * 手机发送接口的返回
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class SmsResult {
    
    public int action;
    public String mobile;
    public String countryCode;
    //获取的requestcode
    public String requestCode;
    public Boolean isVoice;

}
