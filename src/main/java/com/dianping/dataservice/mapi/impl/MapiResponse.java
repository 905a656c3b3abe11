package com.dianping.dataservice.mapi.impl;

import com.dianping.apache.http.Header;
import com.dianping.dataservice.http.impl.BasicHttpResponse;
import com.dianping.dataservice.mapi.MapiErrorListener;
import com.dianping.model.SimpleMsg;

import java.util.List;

/**
 * The result of an MApi call: status, decoded result, headers and, for a failure, the message.
 */
public class MapiResponse extends BasicHttpResponse implements MapiErrorListener {
    private final SimpleMsg message;

    public MapiResponse(int code, Object result, List<Header> headers, SimpleMsg message) {
        super(code, result, headers, null);
        this.message = message;
    }

    @Override
    public final SimpleMsg message() {
        return message;
    }
}
