package com.dianping.codelog.Utils;

/**
 * The time a request spent in each stage, in milliseconds.
 */
public abstract class FullLinkIntervalInfo {

    public abstract double getRequestCompressInterval();

    public abstract double getRequestEncryptInterval();

    public abstract double getRequestInterval();

    public abstract double getResponseDecompressInterval();

    public abstract double getResponseDecryptInterval();

    public abstract double getResponseInterval();

    public abstract double getSharkServerForwardInterval();
}
