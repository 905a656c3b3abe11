package com.dianping.dataservice.mapi;

import com.dianping.dataservice.http.HttpResponse;
import com.dianping.model.SimpleMsg;

/**
 * The result of an MApi call: the HTTP status, the decoded result, and on failure the server's
 * message (null when there is none).
 */
public interface MapiErrorListener extends HttpResponse {
    SimpleMsg message();
}
