package com.meituan.msi.api.time;

import com.meituan.msi.annotations.MsiSupport;

/**
 * Device time, boot time and time spent asleep, ms.
 */
@MsiSupport
public class GetCurrentTimeResponse {
    public long deviceTime;
    public long deviceStartupTime;
    public long systemSleepTime;
}
