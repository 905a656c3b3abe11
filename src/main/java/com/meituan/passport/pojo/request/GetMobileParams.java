package com.meituan.passport.pojo.request;

import com.meituan.passport.clickaction.Param;

/**
 * Asks the service for the phone number behind a carrier token.
 */
public class GetMobileParams extends DeviceInfoManagerParams {
    public Param<Integer> operatorType;
    public Param<String> appId;
    public Param<String> accessToken;
    public Param<String> extraToken;
    public Param<String> extraOperator;
}
