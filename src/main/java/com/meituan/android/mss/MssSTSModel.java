package com.meituan.android.mss;

/**
 * Temporary storage credentials: access key, secret key and session token.
 */
public class MssSTSModel {

    public final String accessKey;
    public final String secretKey;
    public final String securityToken;

    public MssSTSModel(String accessKey, String secretKey, String securityToken) {
        this.accessKey = accessKey;
        this.secretKey = secretKey;
        this.securityToken = securityToken;
    }
}
