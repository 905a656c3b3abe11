package com.meituan.msi.api.sendmessage;

import com.meituan.msi.annotations.MsiSupport;

/**
 * An SMS to compose.
 */
@MsiSupport
public class SendSMSParams {
    public String phoneNumber;
    public String content;
}
