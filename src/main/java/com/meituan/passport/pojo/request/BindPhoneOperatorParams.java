package com.meituan.passport.pojo.request;

/**
 * Binds the phone number the carrier gave: action 3 signs up, 2 logs in.
 */
public class BindPhoneOperatorParams extends SmsParams {
}
