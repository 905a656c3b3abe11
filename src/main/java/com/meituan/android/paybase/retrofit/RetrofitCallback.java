package com.meituan.android.paybase.retrofit;

/**
 * What hears a pay request: a {@link RequestCallback} or an {@link ApiCallback}.
 */
public interface RetrofitCallback {
}
