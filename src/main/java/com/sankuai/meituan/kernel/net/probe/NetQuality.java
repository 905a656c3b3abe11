/*
 * Holds the latest network quality and IP stack as static state. ProbeTrigger writes it after each
 * probe through setIpStack and updateQuality, and other code reads it as strings. lastUpdateTime
 * stays -1 until the first updateQuality, which ProbeTrigger treats as "never probed".
 */
package com.sankuai.meituan.kernel.net.probe;

import com.sankuai.meituan.kernel.net.probe.entity.DnsResult;
import com.sankuai.meituan.kernel.net.probe.entity.PingResult;

/**
 * net quality provider
 */
public final class NetQuality {

    /**
     * 1 means Good, 2 Bad, 3 Offline; -1 or any other value reads as Unknown.
     */
    private static int qualityLevel = -1;
    private static String ipStack = "UNKNOWN";
    private static long lastUpdateTime = -1;


    /**
     * The argument is the preferred address type from the DNS result: 0, 1 and 2 map to IPv4_ONLY,
     * IPv6_ONLY and DUAL, and anything else maps to UNKNOWN.
     */
    protected static void setIpStack(int dnsAddressType) {
        switch (dnsAddressType) {
            case 0:
                ipStack = "IPv4_ONLY";
                break;
            case 1:
                ipStack = "IPv6_ONLY";
                break;
            case 2:
                ipStack = "DUAL";
                break;
            default:
                ipStack = "UNKNOWN";
        }
    }

    /**
     * Rules are tried in order and the first match wins. Both codes 0 give Good. DNS -108 or ping
     * -206 gives Bad. Ping -207 with lossRate at or above weakLossRatio gives Bad. The listed DNS
     * or ping codes give Offline. Anything else gives Unknown. For example, ping -207 at loss 0.2
     * with ratio 0.5 and DNS code 0 ends as Unknown.
     */
    protected static void updateQuality(DnsResult dnsResult, PingResult pingResult, double weakLossRatio) {
        if (dnsResult.getCode() == 0 && pingResult.getCode() == 0) {
            qualityLevel = 1;
        } else if (dnsResult.getCode() == -108 || pingResult.getCode() == -206) {
            qualityLevel = 2;
        } else if (pingResult.getCode() == -207 && pingResult.getLossRate() >= weakLossRatio) {
            // 丢包率达到阈值, 算弱网
            qualityLevel = 2;
        } else if (dnsResult.getCode() == -102 ||
                dnsResult.getCode() == -103 ||
                dnsResult.getCode() == -104 ||
                dnsResult.getCode() == -105 ||
                dnsResult.getCode() == -106 ||
                dnsResult.getCode() == -107 ||
                dnsResult.getCode() == -109 ||
                dnsResult.getCode() == -110 ||
                dnsResult.getCode() == -111 ||
                dnsResult.getCode() == -112 ||

                pingResult.getCode() == -201 ||
                pingResult.getCode() == -204 ||
                pingResult.getCode() == -205) {
            qualityLevel = 3;

        } else {
            qualityLevel = -1;
        }

        // Stamped on every call, including one that ends as Unknown.
        lastUpdateTime = System.currentTimeMillis();
    }


    public static String getIpStack() {
        return ipStack;
    }

    public static String getNetQuality() {
        switch (qualityLevel) {
            case 1:
                return "Good";
            case 2:
                return "Bad";
            case 3:
                return "Offline";
            default:
                return "Unknown";
        }
    }

    public static long getLastUpdateTime() {
        return lastUpdateTime;
    }

    /**
     * Offline counts as weak as well as Bad, so Unknown is the only non-Good level that does not.
     */
    public static boolean isWeakNet() {
        return qualityLevel == 2 || qualityLevel == 3;
    }

}
