/*
 * Passes a Retrofit result on to the caller's callback held in a RequestTask, but only while
 * RequestTask.isAlive accepts the task; before forwarding it reports a "fail" or "succ" network
 * event with the task's url and start time. Call and response are forwarded as received, without
 * null checks.
 */
package com.meituan.android.neohybrid.app.base.service;

import com.meituan.android.neohybrid.protocol.context.ContainerContext;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Callback;
import com.sankuai.meituan.retrofit2.Header;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.ResponseBody;

final class ReportingCallback implements Callback<ResponseBody> {
    final NetworkServiceImpl.RequestTask networkCallState;

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable th) {
        if (NetworkServiceImpl.RequestTask.isAlive(this.networkCallState)) {
            NetworkServiceImpl.reportNetworkEvent(this.networkCallState.outer, this.networkCallState.contextRef.get(), "fail", this.networkCallState.url, this.networkCallState.startTime);
            this.networkCallState.callback.onFailure(call, th);
        }
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        if (NetworkServiceImpl.RequestTask.isAlive(this.networkCallState)) {
            NetworkServiceImpl.reportNetworkEvent(this.networkCallState.outer, this.networkCallState.contextRef.get(), "succ", this.networkCallState.url, this.networkCallState.startTime);
            // The header value is the milliseconds elapsed since the task started, e.g. start 1000
            // and now 1250 give "250", so the caller sees network time on the response.
            response.headers().add(new Header("neo_network_duration", String.valueOf(System.currentTimeMillis() - this.networkCallState.startTime)));
            this.networkCallState.callback.onResponse(call, response);
        }
    }

    ReportingCallback(NetworkServiceImpl.RequestTask networkCallState) {
        this.networkCallState = networkCallState;
    }
}
