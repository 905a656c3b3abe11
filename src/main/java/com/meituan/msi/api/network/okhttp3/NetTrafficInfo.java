/*
 * Holds the timings of one call as filled by OkHttp3EventMonitor: times are
 * SystemClock.elapsedRealtime values, and 0 means that phase was not seen.
 */
package com.meituan.msi.api.network.okhttp3;

public class NetTrafficInfo {
    public long lCallStart = 0;
    public long lCallEnd = 0;
    public long lDomainLookupStart = 0;
    public long lDomainLookupEnd = 0;
    public long lConnectStart = 0;
    public long lConnectEnd = 0;
    public long lSslConnectStart = 0;
    public long lSssConnectEnd = 0;
    public long lRequestStart = 0;
    public long lRequestEnd = 0;
    public long lResponseEnd = 0;
    public String sPeerIP = "";
    public int nPort;
    public boolean bSocketReused = false;

    public NetTrafficInfo() {

    }

    public void print() {
        // Log on your own business
    }
}
