package com.meituan.android.mss;

/**
 * An upload callback that is also told the progress; a failure arrives at {@link #onError}.
 */
public interface ProgressCallback<R, E> extends Callback<R, E> {

    void onProgress(long progress, long max);

    void onError(E error);

    @Override
    default void onFailure(E error) {
        onError(error);
    }
}
