/*
 * Reports device clock readings and network-synced time. getCurrentTimeSync reads boot time,
 * wall-clock time and sleep time, and getCurrentTime delivers that result through onSuccess.
 * getNetworkTimeSync asks SntpClock to sync with the global context and then reads its time. It
 * both calls onSuccess and returns the response, which lets getNetworkTime simply delegate to it.
 */
package com.meituan.msi.api.time;

import android.os.SystemClock;

import com.meituan.android.time.SntpClock;
import com.meituan.msi.ApiPortalGlobalEnv;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.bean.MsiContext;

/**
 * 获取当前时间
 *
 */
public class TimeApi implements IMsiApi {

    /**
     * getCurrentTime
     */
    @MsiApiMethod(name = "getCurrentTime", response = GetCurrentTimeResponse.class)
    public void getCurrentTime(final MsiContext context) {
        context.onSuccess(getCurrentTimeSync());
    }

    /**
     * getCurrentTime
     */
    @MsiApiMethod(name = "getCurrentTimeSync", response = GetCurrentTimeResponse.class)
    public GetCurrentTimeResponse getCurrentTimeSync() {
        // elapsedRealtime counts milliseconds since boot including deep sleep, so this is time
        // since startup, not an epoch timestamp.
        long dawnTime = SystemClock.elapsedRealtime();
        long deviceTime = System.currentTimeMillis();
        // uptimeMillis stops during deep sleep, so the difference is the total sleep time. For
        // example, 10,000,000 elapsed and 7,000,000 uptime give 3,000,000 ms asleep.
        long sleepTime = dawnTime - SystemClock.uptimeMillis();

        GetCurrentTimeResponse response = new GetCurrentTimeResponse();
        response.deviceStartupTime = dawnTime;
        response.deviceTime = deviceTime;
        response.systemSleepTime = sleepTime;
        return response;
    }

    /**
     * 获取网络时间
     */
    @MsiApiMethod(name = "getNetworkTimeSync", response = GetNetworkTimeResponse.class)
    public GetNetworkTimeResponse getNetworkTimeSync(final MsiContext context) {
        GetNetworkTimeResponse response = new GetNetworkTimeResponse();
        // The sync is requested before the clock is read.
        SntpClock.syncTime(ApiPortalGlobalEnv.getContext());
        long currentTimeMillis = SntpClock.currentTimeMillis();
        response.timestamp = currentTimeMillis;
        // The response is delivered through the context and also returned, so the async
        // getNetworkTime reuses this path unchanged.
        context.onSuccess(response);
        return response;
    }

    /**
     * 获取网络时间
     * @param context invoke context
     */
    @MsiApiMethod(name = "getNetworkTime", response = GetNetworkTimeResponse.class)
    public void getNetworkTime(final MsiContext context) {
        getNetworkTimeSync(context);
    }
}
