package com.meituan.android.mss.msi.upload.auth;

import androidx.annotation.Keep;

/**
 * The business auth server's answer: the signature of the string to sign.
 */
@Keep
public class AuthResponse {

    public String auth;
}
