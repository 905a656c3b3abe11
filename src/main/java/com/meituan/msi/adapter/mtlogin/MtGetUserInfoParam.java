package com.meituan.msi.adapter.mtlogin;

import com.meituan.msi.annotations.MsiSupport;

/**
 * Answer without asking for login.
 */
@MsiSupport
public class MtGetUserInfoParam {
    public boolean ignoreLogin;
}
