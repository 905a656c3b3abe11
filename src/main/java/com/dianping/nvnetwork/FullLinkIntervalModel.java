/*
 * A mutable holder for one request's full-link timing: a trace id, request parameters, response
 * headers, extra info, per-stage intervals, first-byte time, tunnel round trip, decrypt and
 * protocol type bytes, and response size. Callers fill it through the setters and read it back
 * through the getters. No field is computed here, so units are whatever the callers pass in.
 */
package com.dianping.nvnetwork;

import java.util.Map;

public final class FullLinkIntervalModel {
    private String traceId;
    /**
     * The setter stores the caller's map reference directly, so later changes to that map show
     * through this getter.
     */
    private Map<String, Object> requestParams;
    /**
     * The nine interval fields are doubles; firstByteTime, tunnelRoundTrip and responseSize are
     * longs.
     */
    private double sharkServerForwardInterval;
    private double requestInterval;
    private double requestCompressInterval;
    private double requestEncryptInterval;
    private double responseInterval;
    private double responseDecryptInterval;
    private double responseDecompressInterval;
    private double interceptorInterval;
    private double timeToFirstByteInterval;
    private long firstByteTime;
    private long tunnelRoundTrip;
    /**
     * Both byte codes are stored as given; this class gives no meaning to their values.
     */
    private byte responseDecryptType;
    private byte protocolType;
    private long responseSize;
    /**
     * extraInfo and responseHeaders are likewise held by reference and stay null until set.
     */
    private Map<String, Object> extraInfo;
    private Map<String, Object> responseHeaders;
    public String getTraceId() {
        return traceId;
    }
    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }
    public Map<String, Object> getRequestParams() {
        return requestParams;
    }
    public void setRequestParams(Map<String, Object> requestParams) {
        this.requestParams = requestParams;
    }
    public double getSharkServerForwardInterval() {
        return sharkServerForwardInterval;
    }
    public void setSharkServerForwardInterval(double sharkServerForwardInterval) {
        this.sharkServerForwardInterval = sharkServerForwardInterval;
    }
    public double getRequestInterval() {
        return requestInterval;
    }
    public void setRequestInterval(double requestInterval) {
        this.requestInterval = requestInterval;
    }
    public double getRequestCompressInterval() {
        return requestCompressInterval;
    }
    public void setRequestCompressInterval(double requestCompressInterval) {
        this.requestCompressInterval = requestCompressInterval;
    }
    public double getRequestEncryptInterval() {
        return requestEncryptInterval;
    }
    public void setRequestEncryptInterval(double requestEncryptInterval) {
        this.requestEncryptInterval = requestEncryptInterval;
    }
    public double getResponseInterval() {
        return responseInterval;
    }
    public void setResponseInterval(double responseInterval) {
        this.responseInterval = responseInterval;
    }
    public double getResponseDecryptInterval() {
        return responseDecryptInterval;
    }
    public void setResponseDecryptInterval(double responseDecryptInterval) {
        this.responseDecryptInterval = responseDecryptInterval;
    }
    public double getResponseDecompressInterval() {
        return responseDecompressInterval;
    }
    public void setResponseDecompressInterval(double responseDecompressInterval) {
        this.responseDecompressInterval = responseDecompressInterval;
    }
    /**
     * interceptorInterval and timeToFirstByteInterval have setters but no getters; toString is the
     * only place that reads them.
     */
    public void setInterceptorInterval(double interceptorInterval) {
        this.interceptorInterval = interceptorInterval;
    }
    public void setTimeToFirstByteInterval(double timeToFirstByteInterval) {
        this.timeToFirstByteInterval = timeToFirstByteInterval;
    }
    public long getFirstByteTime() {
        return firstByteTime;
    }
    public void setFirstByteTime(long firstByteTime) {
        this.firstByteTime = firstByteTime;
    }
    public long getTunnelRoundTrip() {
        return tunnelRoundTrip;
    }
    public void setTunnelRoundTrip(long tunnelRoundTrip) {
        this.tunnelRoundTrip = tunnelRoundTrip;
    }
    public byte getResponseDecryptType() {
        return responseDecryptType;
    }
    public void setResponseDecryptType(byte responseDecryptType) {
        this.responseDecryptType = responseDecryptType;
    }
    public byte getProtocolType() {
        return protocolType;
    }
    public void setProtocolType(byte protocolType) {
        this.protocolType = protocolType;
    }
    public long getResponseSize() {
        return responseSize;
    }
    public void setResponseSize(long responseSize) {
        this.responseSize = responseSize;
    }
    public Map<String, Object> getExtraInfo() {
        return extraInfo;
    }
    public void setExtraInfo(Map<String, Object> extraInfo) {
        this.extraInfo = extraInfo;
    }
    public Map<String, Object> getResponseHeaders() {
        return responseHeaders;
    }
    public void setResponseHeaders(Map<String, Object> responseHeaders) {
        this.responseHeaders = responseHeaders;
    }
    /**
     * Prints only the nine interval fields. The trace id, maps, byte codes, sizes and times are
     * left out, so logging this never prints parameter or header contents.
     */
    @Override
    public final String toString() {
        return "NVFullLinkIntervalModel{requestInterval=" + this.requestInterval + ", interceptorInterval=" + this.interceptorInterval + ", timeToFirstByteInterval=" + this.timeToFirstByteInterval + ", requestCompressInterval=" + this.requestCompressInterval + ", requestEncryptInterval=" + this.requestEncryptInterval + ", responseInterval=" + this.responseInterval + ", responseDecompressInterval=" + this.responseDecompressInterval + ", responseDecryptInterval=" + this.responseDecryptInterval + ", sharkServerForwardInterval=" + this.sharkServerForwardInterval + "}";
    }
}
