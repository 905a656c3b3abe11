/*
 * Request listener that is also told when a request starts and finishes.
 */
package com.dianping.dataservice;

public interface ServiceListener<T extends ServiceRequest, R extends ServiceResult> extends
		RequestListener<T, R> {

	void onStart();

	void onFinish();
}
