/*
 * Takes a request report with host, sizes, status and error codes, retries and protocol.
 */
package com.sankuai.meituan.kernel.net;

/**
 * 流量统计监听
 */
public interface ReportListener {

    void reportRequest(long timeStamp, String host, int total_consume, int send_size, int recv_size, int status_code, int error_code, int retry_count, String protocol);
}
