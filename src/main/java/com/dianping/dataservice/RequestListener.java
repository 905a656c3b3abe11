package com.dianping.dataservice;

/**
 * The end of a data service request: finished or failed, with its result.
 */
public interface RequestListener<T extends ServiceRequest, R extends ServiceResult> {

    void onRequestFinish(T request, R result);

    void onRequestFailed(T request, R result);
}
