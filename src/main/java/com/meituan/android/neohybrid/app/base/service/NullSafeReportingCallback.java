/*
 * Wraps a caller's Retrofit callback held in a RequestTask: each result is first checked with
 * RequestTask.isAlive, then reported as a "succ" or "fail" network event with the task's url and
 * start time, and only then passed to the caller's callback. On success it adds a
 * neo_network_duration header holding elapsed milliseconds, and a null call or response is turned
 * into a failure instead of being forwarded.
 */
package com.meituan.android.neohybrid.app.base.service;

import com.meituan.android.neohybrid.protocol.context.ContainerContext;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Callback;
import com.sankuai.meituan.retrofit2.Header;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.ResponseBody;

import java.io.IOException;

final class NullSafeReportingCallback implements Callback<ResponseBody> {
    final NetworkServiceImpl.RequestTask networkCallState;

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable th) {
        if (NetworkServiceImpl.RequestTask.isAlive(this.networkCallState)) {
            NetworkServiceImpl.reportNetworkEvent(this.networkCallState.outer, this.networkCallState.contextRef.get(), "fail", this.networkCallState.url, this.networkCallState.startTime);
            // With a null call the "fail" event is still reported, but the caller's callback is
            // never invoked.
            if (call != null) {
                this.networkCallState.callback.onFailure(call, th);
            }
        }
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        if (NetworkServiceImpl.RequestTask.isAlive(this.networkCallState)) {
            NetworkServiceImpl.reportNetworkEvent(this.networkCallState.outer, this.networkCallState.contextRef.get(), "succ", this.networkCallState.url, this.networkCallState.startTime);
            if (call == null || response == null) {
                // On this path the same request is reported as "succ" here and then as "fail"
                // inside onFailure.
                onFailure(call, new IOException(NetworkServiceImpl.class.getSimpleName() + "call or response is null."));
            } else {
                response.headers().add(new Header("neo_network_duration", String.valueOf(System.currentTimeMillis() - this.networkCallState.startTime)));
                this.networkCallState.callback.onResponse(call, response);
            }
        }
    }

    NullSafeReportingCallback(NetworkServiceImpl.RequestTask networkCallState) {
        this.networkCallState = networkCallState;
    }
}
