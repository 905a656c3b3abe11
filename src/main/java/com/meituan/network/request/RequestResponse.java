package com.meituan.network.request;

import java.util.Map;

/**
 * The answer of the MSI "request" API: status, headers and the body as text.
 */
public class RequestResponse {
    public int statusCode;
    public Map<String, String> header;
    public String data;
}
