package com.meituan.android.mrn.msi.api;

import androidx.annotation.Keep;

/**
 * A response that wraps one value as {"result": value}.
 */
@Keep
public class MsiResponse<T> {
    public T result;

    public MsiResponse(T result) {
        this.result = result;
    }
}
