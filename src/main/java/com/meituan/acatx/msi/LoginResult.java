/*
 * mtLogin's result: the token goes in code, plus a message and errno (0 on success).
 */
package com.meituan.acatx.msi;

import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class LoginResult {
    public String code;

    public String errMsg;

    public int errno;
}
