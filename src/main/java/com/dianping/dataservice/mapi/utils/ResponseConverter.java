/*
 * toMapiResponse copies the nvnetwork headers into Header objects. It then decodes the body on one
 * of two paths chosen by the success flag, and wraps the outcome in a MapiResponse.
 */
package com.dianping.dataservice.mapi.utils;

import com.dianping.apache.http.Header;
import com.dianping.apache.http.message.BasicHeader;
import com.dianping.archive.DPObject;
import com.dianping.dataservice.mapi.MapiErrorListener;
import com.dianping.dataservice.mapi.impl.MapiResponse;
import com.dianping.model.SimpleMsg;
import com.dianping.nvnetwork.NvNetworkHeader;
import com.dianping.nvnetwork.Response;

import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * Turns an nvnetwork answer into the MApi result. A success body is a JSON object (a DPObject)
 * or array (DPObject[]); a failure body, when it is JSON, carries the message fields errorCode,
 * title, content, flag and data.
 */
public final class ResponseConverter {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private ResponseConverter() {
    }

    public static MapiErrorListener toMapiResponse(Response response) {
        List<Header> headers = new ArrayList<>();
        // A null header list yields an empty list, never null.
        if (response.getHeaderList() != null) {
            for (NvNetworkHeader header : response.getHeaderList()) {
                headers.add(new BasicHeader(header.getName(), header.getValue()));
            }
        }
        byte[] body = response.result();
        if (response.isSuccess()) {
            Object result = null;
            // An empty or missing body on success leaves the result null.
            if (body != null && body.length > 0) {
                try {
                    // The first byte picks the decoder: '[' means an array, anything else a single
                    // object.
                    result = body[0] == '[' ? DPObject.decodeArray(body, body.length) : DPObject.decode(body, body.length);
                } catch (RuntimeException e) {
                    // A body that fails to decode is still delivered, as its UTF-8 text.
                    result = new String(body, UTF8);
                }
            }
            return new MapiResponse(response.statusCode(), result, headers, null);
        }
        SimpleMsg message = null;
        if (body != null && body.length > 0) {
            try {
                JSONObject json = new JSONObject(new String(body, UTF8));
                // Missing fields take org.json's defaults: errorCode falls back to the HTTP
                // status, flag to 0 and the strings to "". For example, a 400 with body
                // {"title":"T"} gives SimpleMsg(400, "T", "", 0, "").
                message = new SimpleMsg(json.optInt("errorCode", response.statusCode()), json.optString("title"),
                        json.optString("content"), json.optInt("flag"), json.optString("data"));
            } catch (Exception ignored) {
                // not a message body
            }
        }
        // A failure never carries a result; the message stays null when the body is empty or not a
        // JSON object.
        return new MapiResponse(response.statusCode(), null, headers, message);
    }
}
