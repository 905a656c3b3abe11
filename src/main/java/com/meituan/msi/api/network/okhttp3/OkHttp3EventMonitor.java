/*
 * Collects per-call network timings for OkHttp calls. MMPEventListener creates a NetTrafficInfo on
 * callStart and stamps each later phase into it. MonitorInterceptor maps a caller-chosen tag to
 * the call through addCallMap. A consumer later fetches the record by that tag with
 * getNetTrafficInfoWithRemove, which also deletes both map entries. Both maps are static
 * ConcurrentHashMaps shared by all calls, and records are keyed by the string form of the call's
 * hashCode.
 */
package com.meituan.msi.api.network.okhttp3;

import android.os.SystemClock;
import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Protocol;

public class OkHttp3EventMonitor {

    /**
     * Maps a call's hashCode string to its timing record. An entry exists from callStart until it
     * is removed by tag or by call.
     */
    private static Map<String, NetTrafficInfo> callNetTrafficInfoMap = new ConcurrentHashMap<>();
    /**
     * Maps a caller's tag from the request header to the hashCode string of the call it was
     * attached to.
     */
    private static Map<String, String> retrofitOkHttpCallMap = new ConcurrentHashMap<>();

    /**
     * Events for a call without a record are ignored, so nothing is stamped after the record has
     * been removed.
     */
    public static class MMPEventListener extends EventListener {

        @Override
        public void callStart(Call call) {
            super.callStart(call);
            NetTrafficInfo netTrafficInfo = new NetTrafficInfo();
            netTrafficInfo.lCallStart = SystemClock.elapsedRealtime();
            // A second callStart for the same hash replaces the earlier record.
            setNetTrafficInfo(call, netTrafficInfo);
        }

        @Override
        public void callFailed(Call call, IOException ioe) {
            super.callFailed(call, ioe);
            // add your logDeal here
        }

        @Override
        public void callEnd(Call call) {
            super.callEnd(call);
            // add your logDeal here
        }

        @Override
        public void dnsStart(Call call, String domainName) {
            super.dnsStart(call, domainName);
            NetTrafficInfo netTrafficInfo = getNetTrafficInfo(call);
            if (netTrafficInfo != null) {
                netTrafficInfo.lDomainLookupStart = SystemClock.elapsedRealtime();
            }
        }

        @Override
        public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
            super.dnsEnd(call, domainName, inetAddressList);
            NetTrafficInfo netTrafficInfo = getNetTrafficInfo(call);
            if (netTrafficInfo != null) {
                netTrafficInfo.lDomainLookupEnd = SystemClock.elapsedRealtime();
            }
        }

        @Override
        public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
            super.connectStart(call, inetSocketAddress, proxy);
            NetTrafficInfo netTrafficInfo = getNetTrafficInfo(call);
            if (netTrafficInfo != null) {
                netTrafficInfo.lConnectStart = SystemClock.elapsedRealtime();
                netTrafficInfo.bSocketReused = false;
            }
        }

        @Override
        public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
            super.connectEnd(call, inetSocketAddress, proxy, protocol);
            NetTrafficInfo netTrafficInfo = getNetTrafficInfo(call);
            if (netTrafficInfo != null) {
                netTrafficInfo.lConnectEnd = SystemClock.elapsedRealtime();
            }
        }

        @Override
        public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException ioe) {
            super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);

            NetTrafficInfo netTrafficInfo = getNetTrafficInfo(call);
            if (netTrafficInfo != null) {
                // A failed attempt still closes the connect phase, so lConnectEnd minus
                // lConnectStart also measures failed attempts.
                netTrafficInfo.lConnectEnd = SystemClock.elapsedRealtime();
            }

        }

        @Override
        public void connectionAcquired(Call call, Connection connection) {
            super.connectionAcquired(call, connection);

            // Without a connection, socket or remote address there is no peer to record, so the
            // record is left unchanged.
            if (connection == null) {
                return;
            }
            Socket socket = connection.socket();
            if (socket == null) {
                return;
            }
            InetAddress address = socket.getInetAddress();
            if (address == null) {
                return;
            }
            NetTrafficInfo netTrafficInfo = getNetTrafficInfo(call);
            if (netTrafficInfo != null) {
                netTrafficInfo.sPeerIP = socket.getInetAddress().getHostAddress();
                netTrafficInfo.nPort = socket.getPort();
                // No connectStart was stamped for this call, so the connection came from the pool.
                // For example, lConnectStart of 0 at acquisition gives bSocketReused true.
                if (netTrafficInfo.lConnectStart == 0) {
                    netTrafficInfo.bSocketReused = true;
                }
            }
        }

        @Override
        public void connectionReleased(Call call, Connection connection) {
            super.connectionReleased(call, connection);
            // add your logDeal here
        }

        @Override
        public void requestHeadersStart(Call call) {
            super.requestHeadersStart(call);
            NetTrafficInfo netTrafficInfo = getNetTrafficInfo(call);
            if (netTrafficInfo != null) {
                netTrafficInfo.lRequestStart = SystemClock.elapsedRealtime();
            }
        }

        @Override
        public void requestBodyEnd(Call call, long byteCount) {
            super.requestBodyEnd(call, byteCount);
            NetTrafficInfo netTrafficInfo = getNetTrafficInfo(call);
            if (netTrafficInfo != null) {
                netTrafficInfo.lRequestEnd = SystemClock.elapsedRealtime();
            }
        }

        @Override
        public void responseBodyEnd(Call call, long byteCount) {
            super.responseBodyEnd(call, byteCount);
            NetTrafficInfo netTrafficInfo = getNetTrafficInfo(call);
            if (netTrafficInfo != null) {
                netTrafficInfo.lResponseEnd = SystemClock.elapsedRealtime();
            }
        }

        @Override
        public void secureConnectStart(Call call) {
            super.secureConnectStart(call);
            NetTrafficInfo netTrafficInfo = getNetTrafficInfo(call);
            if (netTrafficInfo != null) {
                netTrafficInfo.lSslConnectStart = SystemClock.elapsedRealtime();
            }
        }

        @Override
        public void secureConnectEnd(Call call, Handshake handshake) {
            super.secureConnectEnd(call, handshake);
            NetTrafficInfo netTrafficInfo = getNetTrafficInfo(call);
            if (netTrafficInfo != null) {
                netTrafficInfo.lSssConnectEnd = SystemClock.elapsedRealtime();
            }
        }
    }

    /**
     * Ignores an empty tag or a null call. A repeated tag overwrites the earlier mapping.
     */
    public static void addCallMap(String callHashCode, Call call) {
        if (TextUtils.isEmpty(callHashCode) || call == null) {
            return;
        }
        String orgHashCode = String.valueOf(call.hashCode());
        retrofitOkHttpCallMap.put(callHashCode, orgHashCode);
    }

    /**
     * Looks up by the call's own hashCode and returns null when callStart never ran for it or the
     * record was removed. call must be non-null.
     */
    public static NetTrafficInfo getNetTrafficInfo(Call call) {
        String callHashCode = String.valueOf(call.hashCode());
        if (callNetTrafficInfoMap.containsKey(callHashCode)) {
            return callNetTrafficInfoMap.get(callHashCode);
        }
        return null;
    }

    /**
     * Resolves the tag to the call hash, returns that record and removes both entries. For
     * example, tag abc mapped to 12345 returns the record under 12345, and a second request for
     * abc returns null. An empty or unknown tag returns null and removes nothing.
     */
    public static NetTrafficInfo getNetTrafficInfoWithRemove(String callHashCode) {
        if (TextUtils.isEmpty(callHashCode)) {
            return null;
        }
        String orgHashCode = null;
        if (retrofitOkHttpCallMap.containsKey(callHashCode)) {
            orgHashCode = retrofitOkHttpCallMap.get(callHashCode);
            retrofitOkHttpCallMap.remove(callHashCode);
        }
        NetTrafficInfo netTrafficInfo = null;
        if (!TextUtils.isEmpty(orgHashCode)) {
            netTrafficInfo = callNetTrafficInfoMap.get(orgHashCode);
            callNetTrafficInfoMap.remove(orgHashCode);
        }
        callNetTrafficInfoMap.size();
        return netTrafficInfo;
    }

    /**
     * Removes both entries for a tag, as getNetTrafficInfoWithRemove does, but discards the
     * record.
     */
    public static void removeCall(String callHashCode) {
        if (TextUtils.isEmpty(callHashCode)) {
            return;
        }
        String orgHashCode = null;
        if (retrofitOkHttpCallMap.containsKey(callHashCode)) {
            orgHashCode = retrofitOkHttpCallMap.get(callHashCode);
            retrofitOkHttpCallMap.remove(callHashCode);
        }
        if (!TextUtils.isEmpty(orgHashCode) && callNetTrafficInfoMap != null && callNetTrafficInfoMap.containsKey(orgHashCode)) {
            callNetTrafficInfoMap.remove(orgHashCode);
        }
    }

    /**
     * Drops the record stored under this call's hashCode and leaves any tag mapping in place.
     * MonitorInterceptor uses it for calls sent without a tag.
     */
    public static void removeCallRecord(Call call) {
        if (call == null) {
            return;
        }
        String callHashCode = String.valueOf(call.hashCode());
        if (TextUtils.isEmpty(callHashCode)) {
            return;
        }
        if (callNetTrafficInfoMap != null && callNetTrafficInfoMap.containsKey(callHashCode)) {
            callNetTrafficInfoMap.remove(callHashCode);
        }
    }

    /**
     * Stores the record under the call's hashCode string, replacing any earlier one. A null record
     * is ignored.
     */
    static void setNetTrafficInfo(Call call, NetTrafficInfo netTrafficInfo) {
        if (netTrafficInfo == null) {
            return;
        }
        String callHashCode = String.valueOf(call.hashCode());
        callNetTrafficInfoMap.put(callHashCode, netTrafficInfo);
    }
}
