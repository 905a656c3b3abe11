package com.meituan.acatx.msi;

import com.meituan.msi.annotations.MsiSupport;

/**
 * mtLogout 的参数。
 */
@MsiSupport
public class LogoutParams {
    /** 登出来源标识 */
    public String eventFrom;
}
