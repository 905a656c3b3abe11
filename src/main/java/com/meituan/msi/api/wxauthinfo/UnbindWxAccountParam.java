package com.meituan.msi.api.wxauthinfo;

import com.meituan.msi.annotations.MsiSupport;

/**
 * Unbind the WeChat account.
 */
@MsiSupport
public class UnbindWxAccountParam {
    public String scene;
}
