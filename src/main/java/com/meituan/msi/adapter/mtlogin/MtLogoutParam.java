package com.meituan.msi.adapter.mtlogin;

import com.meituan.msi.annotations.MsiSupport;

/**
 * Who asked for the logout ("user").
 */
@MsiSupport
public class MtLogoutParam {
    public String eventFrom;
}
