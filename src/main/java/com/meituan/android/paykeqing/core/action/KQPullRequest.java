/*
 * Builds and runs one pull of the config entry module, and turns the network callbacks into Rx
 * events and reporter events. The builder fills in a request and registers it by id in a shared
 * map. execute subscribes the stored subscriber to an Observable whose OnSubscribe sends the HTTP
 * call and stamps the start time. The request is itself the RequestCallback, so onSuccess or
 * onFailure reports duration and scenario and forwards the outcome to the subscriber. onFinish
 * then drops the id from the map.
 */
package com.meituan.android.paykeqing.core.action;

import android.text.TextUtils;

import com.meituan.android.paykeqing.PaykeqingReporter;
import com.meituan.android.paykeqing.request.RequestCallback;
import com.meituan.android.paykeqing.request.ResponseExtras;
import com.meituan.android.paykeqing.utils.AppSettings;
import com.meituan.android.paykeqing.utils.AppStateUtils;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;

public final class KQPullRequest implements RequestCallback<String> {

    static {
        // Runs once when the class loads, before the constructor first asks AppSettings for a
        // request id.
        AppSettings.init();
    }

    /**
     * Holds each built request by its id from build() until onFinish removes it, and is shared by
     * all instances.
     */
    private static final HashMap pendingRequests = new HashMap();

    int requestId;
    String tag;

    /**
     * Set when the request is sent. Zero means it has not started yet, which makes the reported
     * duration -1.
     */
    long requestStartTime;

    HashMap params = new HashMap();

    Map<String, Object> eventParams = new HashMap<>();

    Subscriber<KQPullResult> subscriber;

    public KQPullRequest() {
        this.requestId = AppSettings.nextRequestId();
    }

    public static String getRequestScenario() {
        return AppStateUtils.isForeground() ? "foreground" : "background";
    }

    public static PullRequestBuilder builder() {
        return new PullRequestBuilder();
    }

    @Override
    public final void onSuccess(Object result, ResponseExtras extras) {

        if (eventParams == null) {
            eventParams = new HashMap();
        }
        eventParams.put("request_scenario", getRequestScenario());

        // Example: a start of 1000 and a current time of 1350 give "350", while a start of 0 gives
        // "-1".
        long duration = requestStartTime == 0L ? -1L : System.currentTimeMillis() - requestStartTime;
        eventParams.put("duration", String.valueOf(duration));
        PaykeqingReporter.reportRequestSuccess(tag, eventParams);

        if (subscriber != null) {
            // Emits one result, then completes and unsubscribes the subscriber.
            subscriber.onNext(KQPullResult.create((String) result, extras.getServerDate()));
            subscriber.onCompleted();
            subscriber.unsubscribe();
        }
    }

    @Override
    public final void onFailure(Exception e) {
        if (eventParams == null) {
            eventParams = new HashMap();
        }

        final String requestScenario = getRequestScenario();
        eventParams.put("errorMessage", e.getMessage());
        eventParams.put("request_scenario", requestScenario);

        long duration = requestStartTime == 0L ? -1L : System.currentTimeMillis() - requestStartTime;
        eventParams.put("duration", String.valueOf(duration));
        // The last argument is true only when the app was in the foreground at the time of the
        // failure.
        PaykeqingReporter.reportRequestFail(tag, eventParams, TextUtils.equals(requestScenario, "foreground"));

        if (subscriber != null) {
            subscriber.onError(e);
            subscriber.unsubscribe();
        }
    }

    @Override
    public final void onFinish() {
        pendingRequests.remove(requestId);
    }

    public final void execute() {
        // Subscribing runs PullOnSubscribe.call, which sends the request and calls the stored
        // subscriber's onStart, so a subscriber must be set through the builder first.
        Observable.create(PullOnSubscribe.create(this)).subscribe(subscriber);
    }

    public static final class PullRequestBuilder {

        /**
         * One request per builder: every setter writes into it, and build() returns this same
         * instance.
         */
        private KQPullRequest request = new KQPullRequest();

        PullRequestBuilder() {
        }

        public final KQPullRequest build() {
            // Registers the request in pendingRequests; calling build twice registers and returns
            // the same object again.
            pendingRequests.put(request.requestId, request);
            return request;
        }

        public final PullRequestBuilder setTag(String tag) {
            request.tag = tag;
            return this;
        }

        public final PullRequestBuilder addParams(Map<String, String> params) {
            if (params != null) {
                // Merged into the request's map, so a later call overwrites the values of keys
                // already present.
                request.params.putAll(params);
            }
            return this;
        }

        public final PullRequestBuilder setSubscriber(Subscriber<KQPullResult> pullSubscriber) {
            request.subscriber = pullSubscriber;
            return this;
        }

        public final PullRequestBuilder setEventParams(Map<String, Object> eventParams) {
            // Stores the given map itself, which the callbacks and PullOnSubscribe later write
            // into. Null is allowed because they replace it with a new map.
            request.eventParams = eventParams;
            return this;
        }
    }
}
