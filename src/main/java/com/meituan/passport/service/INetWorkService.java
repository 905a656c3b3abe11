package com.meituan.passport.service;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.converter.FailedCallbacks;
import com.meituan.passport.converter.SuccessCallBacks;

/**
 * One kind of passport request: it takes its parameters, the page it runs for and its callbacks,
 * then send() runs it.
 */
public interface INetWorkService<P, R> {
    void setParams(P params);

    void setContainer(Fragment fragment);

    void setContainer(FragmentActivity activity);

    void setSuccessCallBacks(SuccessCallBacks<R> successCallBacks);

    void setFailedCallbacks(FailedCallbacks failedCallbacks);

    void setAdditionalCallbacks(SuccessCallBacks<R> additionalCallbacks);

    void send();
}
