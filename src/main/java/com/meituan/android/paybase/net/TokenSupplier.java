/*
 * Eager singleton that serves Encryptor token requests by asking PayBaseConfig's provider afresh
 * on each call, so it never caches a token.
 */
package com.meituan.android.paybase.net;

import com.meituan.android.paybase.config.PayBaseConfig;
import com.meituan.android.paybase.encrypt.Encryptor;

/**
 * Token的供给类
 */
final class TokenSupplier implements Encryptor.TokenProvider {

    private static final TokenSupplier instance = new TokenSupplier();

    private TokenSupplier() {
    }

    public static Encryptor.TokenProvider getInstance() {
        return instance;
    }

    @Override
    public final String getToken() {
        return PayBaseConfig.getProvider().getToken();
    }
}
