package com.meituan.android.paybase.retrofit;

import com.sankuai.meituan.retrofit2.Retrofit;

/**
 * The pay server's request client.
 */
public class PayRetrofit extends BaseRetrofit {
    private static final PayRetrofit INSTANCE = new PayRetrofit();

    protected PayRetrofit() {
    }

    public static PayRetrofit getInstance() {
        return INSTANCE;
    }

    /** The pay server's Retrofit is rebuilt when the server setting changes. */
    @Override
    protected boolean shouldRecreate(Retrofit current) {
        return current != com.meituan.android.paybase.net.PayRetrofit.getRetrofit();
    }

    @Override
    protected Retrofit createRetrofit() {
        return com.meituan.android.paybase.net.PayRetrofit.getRetrofit();
    }
}
