package com.meituan.msi.adapter.mtlogin;

import com.meituan.msi.annotations.MsiSupport;

/**
 * Token of the logged-in user.
 */
@MsiSupport
public class MtLoginResponse {
    public String code;
}
