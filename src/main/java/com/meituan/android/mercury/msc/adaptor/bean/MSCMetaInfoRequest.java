/*
 * MetaInfoFetcher makes one of these per fetchMetaInfo call and hands it to its callback
 * runnables; the two timestamps are wall-clock milliseconds.
 */
package com.meituan.android.mercury.msc.adaptor.bean;

import com.meituan.android.mercury.msc.adaptor.callback.MetaInfoCallback;

/**
 * One meta-info request of a mini-program, with its callback and the time its callbacks ran.
 */
public class MSCMetaInfoRequest {

    public final String appId;
    public final MetaInfoCallback callback;
    /**
     * Both stay 0 until onCallbackStart and onCallbackEnd are called, so their difference is
     * meaningful only after both have run.
     */
    public long callbackStart;
    public long callbackEnd;

    public MSCMetaInfoRequest(String appId, MetaInfoCallback callback) {
        this.appId = appId;
        this.callback = callback;
    }

    public void onCallbackStart() {
        callbackStart = System.currentTimeMillis();
    }

    public void onCallbackEnd() {
        callbackEnd = System.currentTimeMillis();
    }

    @Override
    public String toString() {
        return "MSCMetaInfoRequest{" + appId + "}";
    }
}
