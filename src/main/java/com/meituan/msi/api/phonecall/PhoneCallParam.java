package com.meituan.msi.api.phonecall;

import com.meituan.msi.annotations.MsiSupport;

/**
 * Args of makePhoneCall: the number to dial.
 */
@MsiSupport
public class PhoneCallParam {
    public String phoneNumber;
}
