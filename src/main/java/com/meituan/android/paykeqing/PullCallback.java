package com.meituan.android.paykeqing;

import com.meituan.android.paykeqing.core.action.KQPullResult;

import rx.Subscriber;

/**
 * Gets the answer of one config pull: the result, or {@link KQPullResult#error()} when it failed.
 */
public abstract class PullCallback extends Subscriber<KQPullResult> {

    public abstract void onResult(KQPullResult result);

    @Override
    public void onNext(KQPullResult result) {
        onResult(result);
    }

    @Override
    public void onError(Throwable e) {
        onResult(KQPullResult.error());
    }

    @Override
    public void onCompleted() {
    }
}
