/*
 * Callback pair: onSuccess receives the result data, and onError receives an ErrorResult.
 */
package com.meituan.android.mtc.callback;

import androidx.annotation.NonNull;

public interface ResultCallback<Data> {
    void onSuccess(Data data);

    void onError(@NonNull ErrorResult errorResult);
}
