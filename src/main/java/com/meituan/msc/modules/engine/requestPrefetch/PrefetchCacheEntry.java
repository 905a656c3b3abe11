/*
 * Holds the outcome of one request prefetch. newCallback returns a Callback that writes into this
 * entry, and readers check isDone before taking the response or the error message.
 */
package com.meituan.msc.modules.engine.requestPrefetch;

import com.meituan.msc.common.report.DurationReporter;
import com.meituan.msc.modules.api.network.FetchTokenResponse;

/**
 * 一次请求预拉取的缓存项：结果或错误，供页面取用一次
 */
public class PrefetchCacheEntry {
    /** 预拉取过程的回调 */
    public interface Callback {
        void prepare();

        DurationReporter getReporter();

        void onSuccess(FetchTokenResponse response, PrefetchRequestInfo info);

        void onError(String message, String path, String url);
    }

    private volatile FetchTokenResponse response;
    private volatile String errorMessage;
    /**
     * Volatile and written after response or errorMessage, so a reader that sees true also sees
     * the value stored just before it.
     */
    private volatile boolean done;

    /** 把结果记入本缓存项的回调 */
    public Callback newCallback(final DurationReporter reporter) {
        return new Callback() {
            @Override
            public void prepare() {
                // Clears only the done flag; an earlier response or error message stays in place.
                done = false;
            }

            @Override
            public DurationReporter getReporter() {
                return reporter;
            }

            @Override
            public void onSuccess(FetchTokenResponse fetched, PrefetchRequestInfo info) {
                response = fetched;
                done = true;
            }

            @Override
            public void onError(String message, String path, String url) {
                errorMessage = message;
                // Both success and error set done, so isDone alone does not tell which happened;
                // getResponse and getErrorMessage do.
                done = true;
            }
        };
    }

    public boolean isDone() {
        return done;
    }

    public FetchTokenResponse getResponse() {
        return response;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
