package com.meituan.cronet.request;

import com.meituan.cronet.report.FinishedRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * A response that came through the engine, with what the metrics report reads from it: the
 * finished request, the connection type it ran on and the times taken at its steps.
 */
public final class CronetResponse {
    private final FinishedRequest finishedRequest;
    private final int networkType;
    private final LapTimer lapTimer = new LapTimer();

    public CronetResponse(FinishedRequest finishedRequest, int networkType) {
        this.finishedRequest = finishedRequest;
        this.networkType = networkType;
    }

    public FinishedRequest getFinishedRequest() {
        return finishedRequest;
    }

    public int getNetworkType() {
        return networkType;
    }

    public LapTimer getLapTimer() {
        return lapTimer;
    }

    /** The times, in ms since the epoch, at which a request passed its steps. */
    public static final class LapTimer {
        public final List<Long> laps = new ArrayList<>();
    }
}
