/*
 * Performs the send for KQPullRequest.execute. When subscribed, it builds the HTTP request with
 * the pull request as its callback and sends it. It then starts the request's own subscriber,
 * records the scenario and start time, and reports the start.
 */
package com.meituan.android.paykeqing.core.action;

import com.meituan.android.paykeqing.PaykeqingReporter;
import com.meituan.android.paykeqing.PaykeqingSdk;
import com.meituan.android.paykeqing.request.RequestBuilder;

import java.util.HashMap;

import rx.Observable;
import rx.Subscriber;

final class PullOnSubscribe implements Observable.OnSubscribe {

    private final KQPullRequest request;

    private PullOnSubscribe(KQPullRequest request) {
        this.request = request;
    }

    public static Observable.OnSubscribe create(KQPullRequest request) {
        return new PullOnSubscribe(request);
    }

    @Override
    public final void call(Object param) {
        Subscriber<KQPullResult> subscriber = (Subscriber<KQPullResult>) param;

        final KQPullRequest kqPullRequest = request;
        // The debug flag picks the test or the prod path of the same module.
        final String url = PaykeqingSdk.isDebug() ? "/horn/v1/modules/keqing_config_entry/test" : "/horn/v1/modules/keqing_config_entry/prod";
        final RequestBuilder.RequestBuilderStep requestBuilder = RequestBuilder.create(kqPullRequest);
        requestBuilder.setPath(url);
        requestBuilder.setRequestId(kqPullRequest.requestId);
        requestBuilder.setParams(kqPullRequest.params);
        requestBuilder.send();

        // Uses the subscriber stored on the request, not the one passed to call.
        kqPullRequest.subscriber.onStart();

        if (kqPullRequest.eventParams == null) {
            kqPullRequest.eventParams = new HashMap();
        }
        kqPullRequest.eventParams.put("request_scenario", kqPullRequest.getRequestScenario());

        // Stamped after the send; the callbacks read it to compute the reported duration.
        kqPullRequest.requestStartTime = System.currentTimeMillis();
        PaykeqingReporter.reportRequestStart(kqPullRequest.tag, kqPullRequest.eventParams);
    }
}
