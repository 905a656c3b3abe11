package com.meituan.passport.pojo.request;

import com.meituan.passport.clickaction.Param;
import com.meituan.passport.pojo.Mobile;
import com.meituan.passport.service.NetWorkServiceType;

/**
 * A request about a phone number.
 */
public class MobileParams extends DeviceInfoManagerParams {
    public Param<Mobile> mobile;
    /** The kind of request these params are for; not a form field. */
    public NetWorkServiceType serviceType;
}
