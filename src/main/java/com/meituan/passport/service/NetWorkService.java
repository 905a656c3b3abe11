/*
 * Keeps what every request kind shares: its params, the page it runs for and its callback slots,
 * all set through the setters before send(). send() only calls the subclass's start(), which
 * should fetch the page through getUsableFragment or getUsableActivity and do nothing when that
 * returns null. The getDefaultExceptionHandler variants build the failure chain for a page. They
 * read failedCallbacks when called, so a later setFailedCallbacks does not reach a chain already
 * built.
 */
package com.meituan.passport.service;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.converter.FailedCallbacks;
import com.meituan.passport.converter.SuccessCallBacks;
import com.meituan.passport.handler.Handler;
import com.meituan.passport.handler.exception.ExceptionHandler;
import com.meituan.passport.handler.exception.UnknownApiExceptionHandler;
import com.meituan.passport.handler.exception.UnknownExceptionHandler;

import java.lang.ref.WeakReference;

/**
 * Base of the passport requests. The page is held weakly, so a request of a closed page does
 * nothing; the default exception chain shows the service's message, then any other failure.
 */
public abstract class NetWorkService<P, R> implements INetWorkService<P, R> {
    protected P params;
    /**
     * Starts as an empty reference rather than null, so get() is safe before setContainer and
     * simply yields null.
     */
    private WeakReference<Fragment> fragmentRef = new WeakReference<>(null);
    private WeakReference<FragmentActivity> activityRef = new WeakReference<>(null);
    protected SuccessCallBacks<R> successCallBacks;
    private FailedCallbacks failedCallbacks;
    /**
     * Kept only for subclasses, which read it through getAdditionalCallbacks.
     */
    private SuccessCallBacks<R> additionalCallbacks;

    @Override
    public void setParams(P params) {
        this.params = params;
    }

    public P getParams() {
        return params;
    }

    @Override
    public void setContainer(Fragment fragment) {
        fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public void setContainer(FragmentActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void setSuccessCallBacks(SuccessCallBacks<R> successCallBacks) {
        this.successCallBacks = successCallBacks;
    }

    public SuccessCallBacks<R> getSuccessCallBacks() {
        return successCallBacks;
    }

    @Override
    public void setFailedCallbacks(FailedCallbacks failedCallbacks) {
        this.failedCallbacks = failedCallbacks;
    }

    public FailedCallbacks getFailedCallbacks() {
        return failedCallbacks;
    }

    @Override
    public void setAdditionalCallbacks(SuccessCallBacks<R> additionalCallbacks) {
        this.additionalCallbacks = additionalCallbacks;
    }

    public SuccessCallBacks<R> getAdditionalCallbacks() {
        return additionalCallbacks;
    }

    /**
     * The container fragment while it is attached, else null.
     */
    protected Fragment getUsableFragment() {
        Fragment fragment = fragmentRef.get();
        // A fragment that was detached, or never attached, counts as gone even while the reference
        // still holds it.
        return fragment != null && fragment.isAdded() && fragment.getActivity() != null ? fragment : null;
    }

    /**
     * The page's activity (the fragment's, or the one given) while it is showing, else null.
     */
    protected FragmentActivity getUsableActivity() {
        Fragment fragment = fragmentRef.get();
        // A fragment container wins: once one was set, its activity is used and any activity given
        // to setContainer is ignored. So a detached fragment yields null even when an activity was
        // set too.
        FragmentActivity activity = fragment != null ? fragment.getActivity() : activityRef.get();
        // A finishing or destroyed activity gives null, so a start() that checks for null shows no
        // progress on a closing page.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return null;
        }
        return activity;
    }

    protected ExceptionHandler getDefaultExceptionHandler(Fragment fragment) {
        return Handler.HandlerBuilder.<ExceptionHandler>getInstance()
                .addHandler(new UnknownApiExceptionHandler(fragment, failedCallbacks))
                .addHandler(new UnknownExceptionHandler(fragment, failedCallbacks))
                .build();
    }

    protected ExceptionHandler getDefaultExceptionHandler(FragmentActivity activity) {
        return Handler.HandlerBuilder.<ExceptionHandler>getInstance()
                .addHandler(new UnknownApiExceptionHandler(activity, failedCallbacks))
                .addHandler(new UnknownExceptionHandler(activity, failedCallbacks))
                .build();
    }

    /**
     * The login type goes only to the API-error handler; the general handler is built as in the
     * plain variant.
     */
    protected ExceptionHandler getDefaultExceptionHandler(FragmentActivity activity, int loginType) {
        return Handler.HandlerBuilder.<ExceptionHandler>getInstance()
                .addHandler(new UnknownApiExceptionHandler(activity, failedCallbacks, loginType))
                .addHandler(new UnknownExceptionHandler(activity, failedCallbacks))
                .build();
    }

    /**
     * Same as the variant above, with the OAuth type also given to the API-error handler.
     */
    protected ExceptionHandler getDefaultExceptionHandler(FragmentActivity activity, int loginType, String oauthType) {
        return Handler.HandlerBuilder.<ExceptionHandler>getInstance()
                .addHandler(new UnknownApiExceptionHandler(activity, failedCallbacks, loginType, oauthType))
                .addHandler(new UnknownExceptionHandler(activity, failedCallbacks))
                .build();
    }

    /**
     * Runs the request.
     */
    @Override
    public void send() {
        start();
    }

    /**
     * Runs on each send(); params may still be null here, so implementations check them as well as
     * the page.
     */
    protected abstract void start();
}
