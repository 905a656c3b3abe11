/*
 * Supplies the encryption interceptor with an app key through one shared instance; each getAppKey
 * call reads the key afresh from the configured pay-base provider instead of caching it.
 */
package com.meituan.android.identifycardrecognizer.request;

import com.meituan.android.paybase.config.PayBaseConfig;
import com.meituan.android.paybase.encrypt.EncryptInterceptor;

final class AppKeyProvider implements EncryptInterceptor.KeyProvider {

    private AppKeyProvider() {
    }

    private static final AppKeyProvider INSTANCE = new AppKeyProvider();

    public static EncryptInterceptor.KeyProvider getInstance() {
        return INSTANCE;
    }

    @Override
    public String getAppKey() {
        return PayBaseConfig.getProvider().getAppKey();
    }
}
