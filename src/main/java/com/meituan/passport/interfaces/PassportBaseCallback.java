package com.meituan.passport.interfaces;

import androidx.annotation.NonNull;

import com.meituan.passport.exception.ApiException;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Response;

/**
 * The outcome of a passport call run by PassportNetWorkLoader: the answer, or the failure as an
 * ApiException.
 */
public abstract class PassportBaseCallback<T> {
    public abstract void onFail(Call<T> call, @NonNull ApiException exception);

    public abstract void onResponse(Call<T> call, Response<T> response);
}
