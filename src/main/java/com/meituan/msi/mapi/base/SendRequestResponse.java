package com.meituan.msi.mapi.base;

import com.meituan.msi.annotations.MsiSupport;
import java.util.Map;

/**
 * A mapi response of the base adaptor.
 */
@MsiSupport
public class SendRequestResponse {
    public Result result;

    /**
     * Status, body and headers.
     */
    @MsiSupport
    public static class Result {
        public int statusCode;
        public Object data;
        public Map<String, String> responseHeaders;
    }
}
