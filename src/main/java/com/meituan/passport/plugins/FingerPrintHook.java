/*
 * Gets a device fingerprint from a subclass's blocking syncRequestfingerPrint and offers it three
 * ways. One call maps IOException to an empty string, and another reports the error and returns
 * null. The third is an RxJava Observable that runs the request on the io scheduler. An empty
 * fingerprint is still returned or emitted after being passed to LogUtil.throwExceptionIfDebug as
 * an IOException.
 */
package com.meituan.passport.plugins;

import android.text.TextUtils;

import com.meituan.passport.utils.LogUtil;
import com.meituan.passport.utils.Utils;

import java.io.IOException;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public abstract class FingerPrintHook {
    protected abstract String syncRequestfingerPrint() throws IOException;

    public String requestfingerPrint() {
        try {
            return syncRequestfingerPrint();
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * 指纹请求
     *
     * @return Observable<String> 指纹结果
     */
    private Observable<String> fingerPrintRequestObservable() {
        // Each subscription runs its own request, and subscribeOn(Schedulers.io()) keeps the
        // blocking call off the subscribing thread.
        return Observable.create((Observable.OnSubscribe<String>) subscriber -> doRequestFingerPrint(subscriber)).subscribeOn(Schedulers.io());
    }

    /**
     * 指纹请求
     */
    private void doRequestFingerPrint(Subscriber<? super String> subscriber) {
        // Does nothing if the subscriber has already unsubscribed. Otherwise it emits one value
        // and then completes, or errors with the IOException.
        if (!subscriber.isUnsubscribed()) {
            try {
                String fingerPrint = syncRequestfingerPrint();
                if (TextUtils.isEmpty(fingerPrint)) {
                    LogUtil.throwExceptionIfDebug(new IOException("fingerPrint is empty"));
                }
                subscriber.onNext(fingerPrint);
                subscriber.onCompleted();
            } catch (IOException ioException) {
                subscriber.onError(ioException);
            }
        }
    }

    /** Runs one fingerprint request for the subscriber (FingerPrintOnSubscribe's call). */
    public static void runFingerPrintRequest(FingerPrintHook hook, Subscriber<? super String> subscriber) {
        hook.doRequestFingerPrint(subscriber);
    }

    public String getFingerPrint() {
        try {
            String fingerPrint = syncRequestfingerPrint();
            if (TextUtils.isEmpty(fingerPrint)) {
                LogUtil.throwExceptionIfDebug(new IOException("fingerPrint is empty"));
            }
            return fingerPrint;
        } catch (IOException ioException) {
            // The failure is reported through Utils.reportExceptionByLogan before null is
            // returned, unlike requestfingerPrint, which returns "".
            Utils.reportExceptionByLogan(this.getClass(), ioException);
            return null;
        }
    }

    /**
     * 创建指纹请求
     */
    public Observable<String> fingerPrintObservable() {
        return fingerPrintRequestObservable();
    }
}
