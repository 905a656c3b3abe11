/*
 * Setters fill the parts and return this for chaining; start then runs the request once. The
 * dialog is shown before subscribing and hidden at whichever end comes. The io scheduler runs the
 * request and the main thread gets each result. Any error goes first to the resume handler, and
 * its replacement stream's output or error then takes the same route.
 */
package com.meituan.passport.converter;

import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentManager;

import com.meituan.passport.R;
import com.meituan.passport.dialogs.ProgressDialogFragment;
import com.meituan.passport.handler.exception.ExceptionHandler;
import com.meituan.passport.handler.resume.ErrorResumeHandler;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Runs one passport request: shows the progress dialog, sends the request off the main thread,
 * lets the resume chain recover its errors, and gives the answer to the success callback or the
 * final error to the exception chain, on the main thread.
 */
public class PassportObservableLoader<T> {
    private Observable<T> loadObservable;
    private ErrorResumeHandler<T> errorResumeHandler;
    private ExceptionHandler exceptionHandler;
    private SuccessCallBacks<T> successCallBacks;
    private FragmentManager progressFragmentManager;
    /**
     * The dialog text defaults to passport_loading unless setProgressTextId changes it before
     * start.
     */
    @StringRes
    private int progressTextId = R.string.passport_loading;

    public static <T> PassportObservableLoader<T> newInstance() {
        return new PassportObservableLoader<>();
    }

    public PassportObservableLoader<T> setLoadObservable(Observable<T> loadObservable) {
        this.loadObservable = loadObservable;
        return this;
    }

    public PassportObservableLoader<T> setErrorResumeHandler(ErrorResumeHandler<T> errorResumeHandler) {
        this.errorResumeHandler = errorResumeHandler;
        return this;
    }

    public PassportObservableLoader<T> setExceptionHandler(ExceptionHandler exceptionHandler) {
        this.exceptionHandler = exceptionHandler;
        return this;
    }

    public PassportObservableLoader<T> setSuccessCallBacks(SuccessCallBacks<T> successCallBacks) {
        this.successCallBacks = successCallBacks;
        return this;
    }

    public PassportObservableLoader<T> setProgressFragmentManager(FragmentManager manager) {
        this.progressFragmentManager = manager;
        return this;
    }

    public PassportObservableLoader<T> setProgressTextId(@StringRes int progressTextId) {
        this.progressTextId = progressTextId;
        return this;
    }

    public Subscription start() {
        // Without a request, nothing is shown and null is returned instead of a Subscription.
        if (loadObservable == null) {
            return null;
        }
        ProgressDialogFragment.showProgressDialog(progressFragmentManager, progressTextId);
        Observable<T> observable = loadObservable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        if (errorResumeHandler != null) {
            // The handler's stream may emit on any thread, so results are moved back to the main
            // thread.
            observable = observable.onErrorResumeNext(errorResumeHandler::resume).observeOn(AndroidSchedulers.mainThread());
        }
        // The dialog is hidden on every item, on error and on completion, so a normal
        // single-answer run hides it twice.
        return observable.subscribe(result -> {
            ProgressDialogFragment.hideProgressDialog(progressFragmentManager);
            if (successCallBacks != null) {
                successCallBacks.onSuccess(result);
            }
        }, throwable -> {
            ProgressDialogFragment.hideProgressDialog(progressFragmentManager);
            // Errors the resume handler did not recover land here; with no exception handler they
            // end silently once the dialog is hidden.
            if (exceptionHandler != null) {
                exceptionHandler.handle(throwable);
            }
        }, () -> ProgressDialogFragment.hideProgressDialog(progressFragmentManager));
    }
}
