package com.meituan.android.mss.net.error;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * An error answer of the storage server: its HTTP status and the S3-style XML error
 * ({@code <Error><Code>..</Code><Message>..</Message><RequestId>..</RequestId></Error>}).
 */
public class MssErrorResponse {

    public int statusCode;
    public String code;
    public String message;
    public String requestId;

    public MssErrorResponse(int statusCode, String body) {
        this.statusCode = statusCode;
        this.code = tag(body, "Code");
        this.message = tag(body, "Message");
        this.requestId = tag(body, "RequestId");
        if (this.message == null) {
            this.message = body;
        }
    }

    public String getMessage() {
        return message;
    }

    private static String tag(String body, String name) {
        if (body == null) {
            return null;
        }
        Matcher m = Pattern.compile("<" + name + ">([^<]*)</" + name + ">").matcher(body);
        return m.find() ? m.group(1) : null;
    }

    @Override
    public String toString() {
        return "MssErrorResponse{" + statusCode + ", " + code + ", " + message + ", " + requestId + "}";
    }
}
