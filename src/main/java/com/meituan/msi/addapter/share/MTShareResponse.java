package com.meituan.msi.addapter.share;

import com.meituan.msi.annotations.MsiSupport;

/**
 * Where the share went, and the generated password.
 */
@MsiSupport
public class MTShareResponse {
    public String shareTo;
    public String password;
    public String sdkData;
}
