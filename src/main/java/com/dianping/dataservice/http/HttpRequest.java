package com.dianping.dataservice.http;

import com.dianping.apache.http.Header;
import com.dianping.dataservice.ServiceRequest;

import java.util.List;

/**
 * An HTTP request of a data service: method, headers and timeout (ms, 0 for the default).
 */
public interface HttpRequest extends ServiceRequest {

    String method();

    List<Header> headers();

    long timeout();

    void addHeaders(List<Header> headers);
}
