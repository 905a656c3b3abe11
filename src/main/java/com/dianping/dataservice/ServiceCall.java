package com.dianping.dataservice;

/**
 * Runs data service requests; the listener hears how each ended.
 */
public interface ServiceCall<T extends ServiceRequest, R extends ServiceResult> {

    void exec(T request, RequestListener<T, R> listener);

    void abort(T request, RequestListener<T, R> listener, boolean mayInterruptIfRunning);
}
