/*
 * Keeps a process-wide table of per-request trace records keyed by string. Each record gathers
 * timestamps, durations, status codes and a compact text trace as a request moves through start,
 * interceptors, send, tunnel and response. Callers fetch or create a record with getOrCreate, mark
 * steps through chained setters, read derived values through getters, and drop the record with
 * remove. A key ending in "_cellular" is seeded from the record of the same key without the
 * suffix, so that second record starts with what the first already collected. Two static end
 * times, set from outside, bound the tunnel wait computed by elapsedSinceTunnelStart.
 */
package com.dianping.nvnetwork;

import com.dianping.nvnetwork.quality.NetworkQualityInfo;
import com.dianping.nvnetwork.tnold.TunnelRequestInfo;
import com.dianping.nvnetwork.tunnel2.TunnelConnection;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class JarvisReporter {
    /**
     * elapsedSinceTunnelStart subtracts tunnelStartNanos, a System.nanoTime reading, from these,
     * so they must be set on the same clock. Both start at -1 until a setter runs.
     */
    private static volatile long cellularEndTime;
    private static volatile long defaultEndTime;
    /**
     * Only the three synchronized methods touch this map, so the class lock guards it. Entries
     * leave only through remove, so callers own cleanup of finished keys.
     */
    private static final HashMap<String, TraceRecord> records;

    static {
        cellularEndTime = -1;
        defaultEndTime = -1;
        records = new HashMap<>(64);
    }
    public static synchronized void remove(String key) {
        // A null key is mapped to "", so null and "" address the same record. get and getOrCreate
        // follow the same rule.
        if (key == null) {
            key = "";
        }

        records.remove(key);
    }
    public static void setDefaultEndTime(long defaultEndTime) {
        JarvisReporter.defaultEndTime = defaultEndTime;
    }
    public static synchronized TraceRecord getOrCreate(String key) {
        if (key == null) {
            key = "";
        }
        HashMap<String, TraceRecord> recordMap;
        TraceRecord traceRecord = records.get(key);
        if (traceRecord == null) {
            // 9 is the length of "_cellular". For example, "req42_cellular" looks up "req42" as
            // its base.
            if ((key.endsWith("_cellular"))) {
                recordMap = records;
                TraceRecord baseRecord = recordMap.get(key.substring(0, key.length() - 9));
                if (baseRecord != null) {
                    // The copy is stored under the suffixed key, and the base record stays in the
                    // map unchanged.
                    traceRecord = TraceRecord.copyWithKey(baseRecord, key);
                    recordMap.put(key, traceRecord);
                } else {
                    traceRecord = new TraceRecord(key);
                    recordMap.put(key, traceRecord);
                }
            } else {
                traceRecord = new TraceRecord(key);
                records.put(key, traceRecord);
            }
        }
        return traceRecord;
    }
    /**
     * Unlike getOrCreate, this returns null for an absent key and never inserts.
     */
    public static synchronized TraceRecord get(String key) {
        if (key == null) {
            key = "";
        }
        return records.get(key);
    }
    public static void setCellularEndTime(long cellularEndTime) {
        JarvisReporter.cellularEndTime = cellularEndTime;
    }
    /**
     * Mutable trace of one request. Most getters divide the stored value by 1000, so values taken
     * from System.nanoTime differences come out in microseconds; getSendOffset divides by
     * 1,000,000 instead. Fields that several threads may touch are volatile, and the text trace is
     * a StringBuffer, whose appends are synchronized.
     */
    public static final class TraceRecord {
        public int resultCode;
        public long totalDuration;
        public boolean hasRetried;
        private volatile int retryCount;
        private long timeoutDuration;
        private HashMap extraParams;
        private HashMap metrics;
        private String networkType;
        private String tunnelUseType;
        private int channelType;
        private int attemptCount;
        private int stage;
        /**
         * Fields ending in Nanos hold System.nanoTime readings or differences of them. They are
         * only meaningful relative to one another inside this process.
         */
        private volatile long startNanos;
        private volatile long tunnelStartNanos;
        private volatile long sendStartNanos;
        private volatile long requestDuration;
        private volatile long delayNanos;
        private volatile long recvEndNanos;
        private volatile long responseStartNanos;
        private volatile long responseWaitNanos;
        private volatile long processNanos;
        private volatile long sendOffset;
        private volatile long responseArriveNanos;
        private volatile long responseNanos;
        private volatile int sharkDurationMs;
        private volatile long firstByteNanos;
        private volatile long timeToFirstByte;
        private volatile long serverProcessTime;
        private volatile byte encryptType;
        private volatile long compressDuration;
        private volatile long connectNanos;
        private volatile long decryptNanos;
        private volatile long decompressNanos;
        private volatile long interceptorDuration;
        private volatile int responseCode;
        private volatile byte cacheFlag;
        private volatile int tunnelStatus;
        private volatile int statusCode;
        private volatile int tcpStatusCode;
        /**
         * Wall-clock start times set by callers; -1 means not set.
         */
        private long cellularStartTime;
        private long httpStartTime;
        private long tcpStartTime;
        private long requestEndTimestamp;
        private long requestStartTimestamp;
        private int cellularStatus;
        private int httpStatusCode;
        private final String key;
        private final String sessionId;
        /**
         * Compact text log in which each entry is a short tag, a value and "|". For example,
         * setStage(3) adds "st3|", and markStart adds "cs" followed by the current epoch millis.
         */
        private StringBuffer trace;
        /**
         * Copies the trace text and every other field except key and sessionId. The new record
         * gets the new key and the session id current at copy time. extraParams and metrics get
         * fresh HashMaps, so later puts on one record don't reach the other, although the values
         * inside are shared.
         */
        static TraceRecord copyWithKey(TraceRecord traceRecord, String newKey) {
            TraceRecord newRecord = new TraceRecord(newKey);
            new SimpleDateFormat("mm:ss:SSS");
            newRecord.trace = new StringBuffer(traceRecord.trace.toString());
            newRecord.requestStartTimestamp = traceRecord.requestStartTimestamp;
            newRecord.channelType = traceRecord.channelType;
            newRecord.stage = traceRecord.stage;
            newRecord.startNanos = traceRecord.startNanos;
            newRecord.tunnelStartNanos = traceRecord.tunnelStartNanos;
            newRecord.sendStartNanos = traceRecord.sendStartNanos;
            newRecord.recvEndNanos = traceRecord.recvEndNanos;
            newRecord.responseStartNanos = traceRecord.responseStartNanos;
            newRecord.requestDuration = traceRecord.requestDuration;
            newRecord.timeToFirstByte = traceRecord.timeToFirstByte;
            newRecord.encryptType = traceRecord.encryptType;
            newRecord.compressDuration = traceRecord.compressDuration;
            newRecord.responseArriveNanos = traceRecord.responseArriveNanos;
            newRecord.connectNanos = traceRecord.connectNanos;
            newRecord.decryptNanos = traceRecord.decryptNanos;
            newRecord.decompressNanos = traceRecord.decompressNanos;
            newRecord.cacheFlag = traceRecord.cacheFlag;
            newRecord.responseNanos = traceRecord.responseNanos;
            newRecord.firstByteNanos = traceRecord.firstByteNanos;
            newRecord.sharkDurationMs = traceRecord.sharkDurationMs;
            newRecord.processNanos = traceRecord.processNanos;
            newRecord.delayNanos = traceRecord.delayNanos;
            newRecord.responseWaitNanos = traceRecord.responseWaitNanos;
            newRecord.retryCount = traceRecord.retryCount;
            newRecord.sendOffset = traceRecord.sendOffset;
            newRecord.interceptorDuration = traceRecord.interceptorDuration;
            newRecord.responseCode = traceRecord.responseCode;
            newRecord.tunnelStatus = traceRecord.tunnelStatus;
            newRecord.statusCode = traceRecord.statusCode;
            newRecord.serverProcessTime = traceRecord.serverProcessTime;
            newRecord.attemptCount = traceRecord.attemptCount;
            newRecord.hasRetried = traceRecord.hasRetried;
            newRecord.resultCode = traceRecord.resultCode;
            newRecord.totalDuration = traceRecord.totalDuration;
            newRecord.cellularStartTime = traceRecord.cellularStartTime;
            newRecord.httpStartTime = traceRecord.httpStartTime;
            newRecord.tcpStartTime = traceRecord.tcpStartTime;
            newRecord.cellularStatus = traceRecord.cellularStatus;
            newRecord.httpStatusCode = traceRecord.httpStatusCode;
            newRecord.tcpStatusCode = traceRecord.tcpStatusCode;
            newRecord.networkType = traceRecord.networkType;
            newRecord.timeoutDuration = traceRecord.timeoutDuration;
            newRecord.tunnelUseType = traceRecord.tunnelUseType;
            newRecord.requestEndTimestamp = traceRecord.requestEndTimestamp;
            if (traceRecord.extraParams != null) {
                newRecord.extraParams = new HashMap(traceRecord.extraParams);
            }
            if (traceRecord.metrics != null) {
                newRecord.metrics = new HashMap(traceRecord.metrics);
            }
            return newRecord;
        }
        /**
         * Exceptions during the append are swallowed so tracing can never break the request path.
         */
        private void appendTimed(String prefix) {
            String time = String.valueOf(System.currentTimeMillis());
            try {
                trace.append(prefix)
                        .append(time)
                        .append("|");
            } catch (Throwable ignored) {
            }
        }
        /**
         * Unset markers: -1000 for the response code, result code and total duration, and -1 for
         * the timeout, end timestamp, the cellular, HTTP and TCP start times, and their statuses.
         * toMap reports these markers as they stand when a value was never set.
         */
        public TraceRecord(String traceKey) {
            this.trace = new StringBuffer();
            this.responseCode = -1000;
            this.timeoutDuration = -1;
            this.requestEndTimestamp = -1;
            this.resultCode = -1000;
            this.totalDuration = -1000;
            this.cellularStartTime = -1;
            this.httpStartTime = -1;
            this.tcpStartTime = -1;
            this.cellularStatus = -1;
            this.httpStatusCode = -1;
            this.tcpStatusCode = -1;
            this.key = traceKey;
            // The session id is captured once at creation and never changes afterwards.
            this.sessionId = NVRuntimeConfig.getInstance().getSessionId();
            Objects.requireNonNull(NVRuntimeConfig.getInstance());
            new SimpleDateFormat("mm:ss:SSS");
        }
        public final TraceRecord setStage(int stage) {
            this.stage = stage;
            appendKeyValue("st", stage);
            return this;
        }
        /**
         * requestDuration runs from markStart to now. It assumes markStart ran first; otherwise
         * startNanos is 0 and the value is a raw nanoTime reading.
         */
        public final TraceRecord markSend() {
            appendTimed("ts");
            sendStartNanos = System.nanoTime();
            requestDuration = sendStartNanos - startNanos;
            return this;
        }
        public final TraceRecord markWait() {
            System.currentTimeMillis();
            appendTimed("tw");
            return this;
        }
        /**
         * Exposes only ten fields, boxed, under fixed snake_case keys. Nanosecond fields and the
         * text trace are not included.
         */
        public final Map<String, Object> toMap() {
            HashMap<String, Object> map = new HashMap<>();
            map.put("timeout_duration", timeoutDuration);
            map.put("tunnel_use_type", tunnelUseType);
            map.put("request_start_timestamp", requestStartTimestamp);
            map.put("request_end_timestamp", requestEndTimestamp);
            map.put("cellular_start_time", cellularStartTime);
            map.put("http_start_time", httpStartTime);
            map.put("tcp_start_time", tcpStartTime);
            map.put("cellular_status", cellularStatus);
            map.put("http_status", httpStatusCode);
            map.put("tcp_status", tcpStatusCode);
            return map;
        }
        /**
         * Measured from markStart, so it also depends on markStart having run.
         */
        public final TraceRecord markInterceptor() {
            interceptorDuration = System.nanoTime() - startNanos;
            appendTimed("if");
            return this;
        }
        /**
         * Each tunnel adds "*address_state" after the "iv" tag. Holding the list's monitor keeps
         * writers that synchronize on the same list out during the loop. Any exception is
         * swallowed.
         */
        public final TraceRecord appendTunnels(List<TunnelConnection> tunnels) {
            try {
                trace.append("iv");
                synchronized (tunnels) {
                    for (TunnelConnection tunnel : (ArrayList<TunnelConnection>) tunnels) {
                        trace.append("*")
                                .append(tunnel.getAddress())
                                .append("_")
                                .append(tunnel.getState());
                    }
                }
                trace.append("|");
            } catch (Throwable ignored) {
            }
            return this;
        }
        /**
         * Uses the same "iv" tag as appendTunnels, with entries of the form "*name_value".
         */
        public final TraceRecord appendHeaders(List<HeaderHolder.HeaderEntry> headers) {
            try {
                trace.append("iv");
                Iterator<HeaderHolder.HeaderEntry> it = headers.iterator();
                while (it.hasNext()) {
                    HeaderHolder.HeaderEntry header = it.next();
                    trace.append("*")
                            .append(header.name)
                            .append("_")
                            .append(header.value);
                }
                trace.append("|");
            } catch (Throwable ignored) {
            }
            return this;
        }
        /**
         * The map is created on first use, and on duplicate keys the later call wins. putMetric
         * follows the same rule for metrics.
         */
        public final TraceRecord putExtra(Map<String, Object> extra) {
            if (extraParams == null) {
                extraParams = new HashMap();
            }
            extraParams.putAll(extra);
            return this;
        }
        public final void putMetric(Map<String, Object> params) {
            if (this.metrics == null) {
                this.metrics = new HashMap();
            }
            this.metrics.putAll(params);
        }
        /**
         * serverProcessTime runs from the last send mark to now, so call this after markSend or
         * markSendDelay.
         */
        public final TraceRecord setResponseCode(int code) {
            responseCode = code;
            serverProcessTime = System.nanoTime() - sendStartNanos;
            return this;
        }
        public final TraceRecord markStart() {
            requestStartTimestamp = System.currentTimeMillis();
            startNanos = System.nanoTime();
            appendTimed("cs");
            return this;
        }
        /**
         * Both terms are in microseconds: the time from markTunnelStart to now, less the wait up
         * to the shared end time. For example, tunnel start 0, now 5,000,000 ns and default end
         * 2,000,000 ns give 5000 − 2000 = 3000.
         */
        public final TraceRecord markProcessEnd() {
            this.recvEndNanos = System.nanoTime();
            this.processNanos = (((this.recvEndNanos - this.tunnelStartNanos) / 1000)) - elapsedSinceTunnelStart();
            return this;
        }
        /**
         * requestDuration excludes the given delay. A bandwidth unit of 0 from config becomes
         * 1024, and delayNanos must be non-zero because the speed formula divides by it.
         */
        public final TraceRecord markSendDelay(long delayNanos, int payloadSize) {
            sendStartNanos = System.nanoTime();
            requestDuration = sendStartNanos - startNanos - delayNanos;
            this.delayNanos = delayNanos;
            int denominator = NVRuntimeConfig.getInstance().getBandwidthUnit();
            if (denominator == 0) denominator = 1024;
            long speed = payloadSize * 8 * (1000000000L / delayNanos) / denominator;
            return this;
        }
        public final TraceRecord markResponseStart() {
            responseStartNanos = System.nanoTime();
            // Wait from markStart until the first response signal.
            this.responseWaitNanos = this.responseStartNanos - this.startNanos;
            return this;
        }
        /**
         * arriveNanos must be a System.nanoTime reading. responseNanos is the time since arrival,
         * and sendOffset is the time from the tunnel start to arrival.
         */
        public final TraceRecord markResponseArrive(long arriveNanos) {
            this.responseArriveNanos = arriveNanos;
            this.responseNanos = System.nanoTime() - arriveNanos;
            this.sendOffset = arriveNanos - this.tunnelStartNanos;
            return this;
        }
        public final TraceRecord parseSharkDuration(Map<String, String> headers) {
            // Reset to 0 first, so a missing header map, a missing header or an unparsable value
            // all leave 0. For example, "250" gives 250 and "abc" gives 0.
            this.sharkDurationMs = 0;
            if (headers == null) {
                return this;
            }

            String durationStr = headers.get("M-SHARK-DURATION");
            if (durationStr == null) {
                return this;
            }
            int duration = 0;
            try {
                duration = Integer.parseInt(durationStr);
            } catch (NumberFormatException ignored) {
            }
            this.sharkDurationMs = duration;
            return this;
        }
        private void appendKeyValue(String key, int value) {
            try {
                trace.append(key).append(value).append("|");
            } catch (Throwable ignored) {
            }
        }
        public final String getKey() {
            return key;
        }
        public final long getRequestDuration() {
            return requestDuration / 1000;
        }
        public final byte getEncryptType() {
            return encryptType;
        }
        public final long getCompressDuration() {
            return compressDuration / 1000;
        }
        public final long getSendDuration() {
            return (sendStartNanos - delayNanos) / 1000;
        }
        public final long getServerProcessTime() {
            return serverProcessTime / 1000;
        }
        public final long getResponseNanos() {
            return responseNanos / 1000;
        }
        public final TraceRecord markHeaderFail() {
            appendTimed("hf");
            return this;
        }
        public final TraceRecord markHeaderStart() {
            appendTimed("hs");
            return this;
        }
        /**
         * Unlike the other appenders, this one has no try block, and a null carrier is written as
         * "cnnull|".
         */
        public final TraceRecord appendCarrier(String carrier) {
            trace.append("cn").append(carrier).append("|");
            return this;
        }
        public final TraceRecord markTunnelDirection(boolean success) {
            appendTimed(success ? "td" : "tu");
            return this;
        }
        public final TraceRecord appendAction(int type) {
            // Type 1 is never recorded; any other type adds "ac<type>|".
            if (type != 1) {
                appendKeyValue("ac", type);
            }
            return this;
        }
        public final TraceRecord appendStatusCode(int code) {
            appendKeyValue("sc", code);
            return this;
        }
        public final TraceRecord setAttemptCount(int attempt) {
            attemptCount = attempt;
            return this;
        }
        public final TraceRecord setEncryptType(byte type) {
            encryptType = type;
            return this;
        }
        public final TraceRecord setTimeToFirstByte(long ttfb) {
            timeToFirstByte = ttfb;
            return this;
        }
        public final TraceRecord setStatusCode(int code) {
            statusCode = code;
            return this;
        }
        public final TraceRecord setFirstByteNanos(long responseArriveNanos) {
            // Stores the difference from connectNanos, so setConnectNanos must be called first to
            // get a meaningful value.
            firstByteNanos = responseArriveNanos - connectNanos;
            return this;
        }
        public final TraceRecord setNetworkFrom(TunnelRequestInfo requestInfo) {
            networkType = NetworkQualityInfo.networkTypeOf(requestInfo);
            return this;
        }
        public final TraceRecord markTransfer() {
            appendTimed("tf");
            return this;
        }
        public final TraceRecord setCompressDuration(long compressDuration) {
            this.compressDuration = compressDuration;
            return this;
        }
        public final TraceRecord setRetryCount(int count) {
            retryCount = count;
            return this;
        }
        /**
         * Always appends the fixed entry "ec-172|".
         */
        public final TraceRecord appendErrorCode() {
            appendKeyValue("ec", -172);
            return this;
        }
        public final String getSessionId() {
            return sessionId;
        }
        public final long getProcessNanos() {
            return processNanos / 1000;
        }
        public final TraceRecord markTunnelStart() {
            tunnelStartNanos = System.nanoTime();
            return this;
        }
        /**
         * Milliseconds from NVGlobal.initTimeStamp to markStart. This assumes initTimeStamp is a
         * System.nanoTime reading like startNanos.
         */
        public final long getStartSinceInitMs() {
            return (startNanos - NVGlobal.initTimeStamp) / 1000000;
        }
        public final String getTraceText() {
            return trace.toString();
        }
        public final long getDelayNanos() {
            return delayNanos / 1000;
        }
        public final void setTunnelUseType(String type) {
            this.tunnelUseType = type;
        }
        public final TraceRecord setTunnelStatus(int status) {
            this.tunnelStatus = status;
            return this;
        }
        public final TraceRecord setChannelType(int type) {
            channelType = type;
            return this;
        }
        /**
         * Returns the same value as getDelayNanos.
         */
        public final long getDelayMicros() {
            return delayNanos / 1000;
        }
        public final long getSendOffset() {
            return sendOffset / 1000000;
        }
        public final long getFirstByteNanos() {
            return firstByteNanos / 1000;
        }
        public final int getTunnelStatus() {
            return tunnelStatus;
        }
        public final long getInterceptorDuration() {
            return interceptorDuration / 1000;
        }
        public final int getStatusCode() {
            return statusCode;
        }
        public final TraceRecord tickNanos() {
            System.nanoTime();
            return this;
        }
        public final String getTunnelUseType() {
            return tunnelUseType;
        }
        public final long getTimeToFirstByteMs() {
            return timeToFirstByte / 1000;
        }
        public final int getRetryCount() {
            return retryCount;
        }
        /**
         * The long division happens before widening to double, so the result is whole
         * milliseconds. For example, 2,500,000 ns gives 2.0.
         */
        public final double getResponseLatencyMs() {
            return (this.responseArriveNanos - this.sendStartNanos) / 1000000;
        }
        public final long getTunnelStartNanos() {
            return tunnelStartNanos;
        }
        public final int getResponseCode() {
            return responseCode;
        }
        public final long getDecryptNanos() {
            return decryptNanos / 1000;
        }
        /**
         * Returns -1 when markTunnelStart never ran. Channel type 5 measures against the cellular
         * end time, and every other channel uses the default end time. Negative results clamp to
         * 0. For example, tunnel start 1,000,000 and end 4,000,000 give 3000.
         */
        public final long elapsedSinceTunnelStart() {
            if (tunnelStartNanos == 0) {
                return -1;
            }
            long duration;
            if (channelType == 5) {
                duration = (cellularEndTime - tunnelStartNanos) / 1000;
            } else {
                duration = (defaultEndTime - tunnelStartNanos) / 1000;
            }
            return duration < 0 ? 0 : duration;
        }
        public final TraceRecord setRequestEndTimestamp(long timestamp) {
            this.requestEndTimestamp = timestamp;
            return this;
        }
        public final String getNetworkType() {
            return networkType;
        }
        public final long getConnectNanos() {
            return connectNanos / 1000;
        }
        public final TraceRecord setConnectNanos(long connectNanos) {
            this.connectNanos = connectNanos;
            return this;
        }
        /**
         * Apart from copyWithKey, this is the only code that changes cacheFlag.
         */
        public final TraceRecord clearCacheFlag() {
            this.cacheFlag = 0;
            return this;
        }
        /**
         * Returns the internal map itself, which is null until putExtra runs, so changes made by
         * the caller alter the record.
         */
        public final Map<String, Object> getExtraParams() {
            return extraParams;
        }
        public final Map<String, Object> getMetrics() {
            return metrics;
        }
        public final TraceRecord setDecompressNanos(long decompressNanos) {
            this.decompressNanos = decompressNanos;
            return this;
        }
        public final long getDecompressNanos() {
            return decompressNanos / 1000;
        }
        public final byte getCacheFlag() {
            return cacheFlag;
        }
        public final int getAttemptCount() {
            return attemptCount;
        }
        public final long getResponseWaitNanos() {
            return responseWaitNanos / 1000;
        }
        public final void setTimeoutDuration(long timeoutDuration) {
            this.timeoutDuration = timeoutDuration;
        }
        public final TraceRecord setHttpStartTime(long timestamp) {
            httpStartTime = timestamp;
            return this;
        }
        public final TraceRecord setTcpStartTime(long timestamp) {
            tcpStartTime = timestamp;
            return this;
        }
        /**
         * Returns the parsed header value times 1000. For example, a header of "250" gives 250000.
         */
        public final int getSharkDurationMs() {
            return sharkDurationMs * 1000;
        }
        public final int getStage() {
            return stage;
        }
        public final TraceRecord setCellularStatus(int status) {
            cellularStatus = status;
            return this;
        }
        public final TraceRecord setTcpStatusCode(int code) {
            tcpStatusCode = code;
            return this;
        }
        public final TraceRecord setHttpStatusCode(int code) {
            httpStatusCode = code;
            return this;
        }
        public final TraceRecord setCellularStartTime(long timestamp) {
            cellularStartTime = timestamp;
            return this;
        }
        public final TraceRecord setDecryptNanos(long decryptNanos) {
            this.decryptNanos = decryptNanos;
            return this;
        }
    }
}
