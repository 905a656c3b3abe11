package com.meituan.passport.handler.exception;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.converter.FailedCallbacks;
import com.meituan.passport.handler.Handler;
import com.meituan.passport.utils.PassportSnackbarBuilder;
import com.meituan.passport.utils.Utils;

import java.lang.ref.WeakReference;

/**
 * A link of the chain that turns a request's final failure into what the user sees. Each link
 * handles what it knows and returns null, or returns the throwable for the next link.
 */
public abstract class ExceptionHandler extends Handler<ExceptionHandler> {
    private final WeakReference<Fragment> fragmentRef;
    private final WeakReference<FragmentActivity> activityRef;
    private final FailedCallbacks callbacks;

    public ExceptionHandler(FailedCallbacks callbacks) {
        this.fragmentRef = new WeakReference<>(null);
        this.activityRef = new WeakReference<>(null);
        this.callbacks = callbacks;
    }

    public ExceptionHandler(Fragment fragment, FailedCallbacks callbacks) {
        this.fragmentRef = new WeakReference<>(fragment);
        this.activityRef = new WeakReference<>(fragment == null ? null : fragment.getActivity());
        this.callbacks = callbacks;
    }

    public ExceptionHandler(FragmentActivity activity, FailedCallbacks callbacks) {
        this.fragmentRef = new WeakReference<>(null);
        this.activityRef = new WeakReference<>(activity);
        this.callbacks = callbacks;
    }

    protected abstract Throwable handleException(Throwable throwable);

    /**
     * Runs the throwable through this link and the following ones.
     */
    public void handle(Throwable throwable) {
        Throwable rest = handleException(throwable);
        ExceptionHandler next = getNextHandler();
        if (rest != null && next != null) {
            next.handle(rest);
        }
    }

    protected FailedCallbacks getCallbacks() {
        return callbacks;
    }

    protected Fragment getFragment() {
        return fragmentRef.get();
    }

    /**
     * The page's activity while it is still showing, else null.
     */
    protected FragmentActivity getUsableActivity() {
        Fragment fragment = fragmentRef.get();
        FragmentActivity activity = fragment != null ? fragment.getActivity() : activityRef.get();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return null;
        }
        return activity;
    }

    protected void showSnackBar(String message) {
        Activity activity = getUsableActivity();
        if (activity != null) {
            PassportSnackbarBuilder.showSnackBar(getFragment(), activity, message);
        }
    }

    protected void reportExceptionByLogan(Class<?> from, Throwable throwable) {
        Utils.reportExceptionByLogan(from, throwable);
    }
}
