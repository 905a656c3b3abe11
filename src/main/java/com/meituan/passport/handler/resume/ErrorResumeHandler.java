package com.meituan.passport.handler.resume;

import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.exception.ApiException;
import com.meituan.passport.handler.Handler;

import java.lang.ref.WeakReference;

import rx.Observable;

/**
 * A link of the chain that may recover a failed request: it answers an error of the service with
 * a new stream (a captcha, an unlock, a second verification that ends in the user), or passes the
 * error on.
 */
public abstract class ErrorResumeHandler<T> extends Handler<ErrorResumeHandler> {
    private final WeakReference<FragmentActivity> activityRef;

    public ErrorResumeHandler(FragmentActivity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    protected FragmentActivity getActivity() {
        return activityRef.get();
    }

    public abstract Observable<T> errorResume(ApiException exception, FragmentActivity activity);

    /**
     * Runs a failure through this link, then each following link on what is still an error. A
     * throwable that is not an ApiException passes through untouched.
     */
    @SuppressWarnings("unchecked")
    public Observable<T> resume(Throwable throwable) {
        if (!(throwable instanceof ApiException)) {
            return Observable.error(throwable);
        }
        Observable<T> result = errorResume((ApiException) throwable, getActivity());
        if (result == null) {
            result = Observable.error(throwable);
        }
        final ErrorResumeHandler<T> next = getNextHandler();
        return next == null ? result : result.onErrorResumeNext(next::resume);
    }
}
