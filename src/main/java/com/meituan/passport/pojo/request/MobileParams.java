package com.meituan.passport.pojo.request;

import com.meituan.passport.clickaction.Param;
import com.meituan.passport.pojo.Mobile;

/**
 * A request about a phone number.
 */
public class MobileParams extends DeviceInfoManagerParams {
    public Param<Mobile> mobile;
}
