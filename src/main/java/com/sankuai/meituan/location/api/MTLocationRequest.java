package com.sankuai.meituan.location.api;

/**
 * What one caller asks of the location manager: its token (scene), update interval and distance,
 * a timeout for the first fix, and whether fixes carry extra info.
 */
public class MTLocationRequest {

    private final String token;
    private boolean needExtraInfo;
    private long minTimeInterval = 1000L;
    private float minDistanceInterval;
    private long timeout = 30000L;

    public MTLocationRequest(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public boolean isNeedExtraInfo() {
        return needExtraInfo;
    }

    public void setNeedExtraInfo(boolean needExtraInfo) {
        this.needExtraInfo = needExtraInfo;
    }

    public long getMinTimeInterval() {
        return minTimeInterval;
    }

    public void setMinTimeInterval(long minTimeInterval) {
        this.minTimeInterval = minTimeInterval;
    }

    public float getMinDistanceInterval() {
        return minDistanceInterval;
    }

    public void setMinDistanceInterval(float minDistanceInterval) {
        this.minDistanceInterval = minDistanceInterval;
    }

    public long getTimeout() {
        return timeout;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }
}
