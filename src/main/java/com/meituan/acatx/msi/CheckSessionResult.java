/*
 * The value mtCheckSessionSync returns: whether the user is logged in.
 */
package com.meituan.acatx.msi;

import com.meituan.msi.annotations.MsiSupport;

/**
 * mtCheckSessionSync 的返回值。
 */
@MsiSupport
public class CheckSessionResult {
    public boolean isLogin;
}
