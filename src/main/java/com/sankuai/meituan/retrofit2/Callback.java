package com.sankuai.meituan.retrofit2;

/**
 * The answer of an enqueued call: onResponse for any HTTP answer, onFailure for a network or
 * conversion error.
 */
public interface Callback<T> {

    void onResponse(Call<T> call, Response<T> response);

    void onFailure(Call<T> call, Throwable t);
}
