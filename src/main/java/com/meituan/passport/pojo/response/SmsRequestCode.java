/*
 * Holds the request code returned for an SMS send: its unique value, an action number, and whether
 * it is delivered by voice or by text.
 */
package com.meituan.passport.pojo.response;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class SmsRequestCode {

    public int action;
    /**
     * 短信请求唯一编码
     */
    public String value;
    /**
     * 短信发送的方式：
     * 1. TYPE-1 为语音
     * 2. TYPE-2 为短信
     */
    public int type;

    public static final int TYPE_VOICE = 1;
    public static final int TYPE_SMS = 2;
}
