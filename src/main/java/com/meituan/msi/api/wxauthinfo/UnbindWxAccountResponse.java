package com.meituan.msi.api.wxauthinfo;

import com.meituan.msi.annotations.MsiSupport;

/**
 * Whether it was unbound.
 */
@MsiSupport
public class UnbindWxAccountResponse {
    public boolean success;
}
