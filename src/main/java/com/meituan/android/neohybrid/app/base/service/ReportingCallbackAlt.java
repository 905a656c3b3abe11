/*
 * Reports the outcome of a Retrofit request and then hands it to the callback stored in its
 * RequestTask. Both steps are skipped when RequestTask.isAlive rejects the task, so a dead task
 * gets neither the event nor the callback. Failures are reported as "fail" and responses as
 * "succ", each with the task's url and start time.
 */
package com.meituan.android.neohybrid.app.base.service;

import com.meituan.android.neohybrid.protocol.context.ContainerContext;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Callback;
import com.sankuai.meituan.retrofit2.Header;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.ResponseBody;

final class ReportingCallbackAlt implements Callback<ResponseBody> {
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
            // Reporting happens before the header is added and the caller is notified; the header
            // carries now minus startTime in milliseconds, e.g. 3400 minus 3000 gives "400".
            response.headers().add(new Header("neo_network_duration", String.valueOf(System.currentTimeMillis() - this.networkCallState.startTime)));
            this.networkCallState.callback.onResponse(call, response);
        }
    }

    ReportingCallbackAlt(NetworkServiceImpl.RequestTask networkCallState) {
        this.networkCallState = networkCallState;
    }
}
