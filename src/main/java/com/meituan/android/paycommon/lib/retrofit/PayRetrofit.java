package com.meituan.android.paycommon.lib.retrofit;

/**
 * The pay server's request client under the cashier's name; see
 * {@link com.meituan.android.paybase.retrofit.PayRetrofit}.
 */
public final class PayRetrofit {

    private PayRetrofit() {
    }

    public static com.meituan.android.paybase.retrofit.PayRetrofit getInstance() {
        return com.meituan.android.paybase.retrofit.PayRetrofit.getInstance();
    }
}
