/*
 * Runs one request off the calling thread. execute blocks until the server answers, and the
 * response then goes to RequestApi2.handleResponse. An IOException from execute goes to
 * failRequest instead. Both paths remove the task id from the API's tasks before answering the
 * original event.
 */
package com.meituan.android.mtc.api.request;

import com.meituan.android.mtc.api.framework.MTCEvent;
import com.sankuai.meituan.retrofit2.raw.RawCall;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.IOException;

final class RequestTask implements Runnable{
    final RequestApi2 api;
    final RawCall call;
    final String eventName;
    final MTCEvent event;
    final String taskId;
    /**
     * Holds the request's dataType, which defaults to json; run passes only responseType on.
     */
    final String dataType;
    final String responseType;

    RequestTask(
            RequestApi2 api,
            RawCall call,
            String eventName,
            MTCEvent event,
            String taskId,
            String dataType,
            String responseType

    ) {
        this.api=api;
        this.call=call;
        this.eventName=eventName;
        this.event=event;
        this.taskId=taskId;
        this.dataType=dataType;
        this.responseType=responseType;
    }


    @Override
    public final void run() {
        RawResponse response;
        try {
            response = this.call.execute();
            this.api.handleResponse(this.eventName, this.event, this.taskId, this.responseType, response);
        } catch (IOException e) {
            RequestApi2.failRequest(this.api, this.eventName, this.event, this.taskId, e.getMessage());
        }
    }

}
