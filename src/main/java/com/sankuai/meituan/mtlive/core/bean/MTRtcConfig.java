package com.sankuai.meituan.mtlive.core.bean;

/**
 * Gson model of the "MTLive_RTC_Config" Horn value; no field of it is read yet.
 */
public final class MTRtcConfig {
}
