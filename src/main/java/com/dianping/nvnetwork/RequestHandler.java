package com.dianping.nvnetwork;

/**
 * The end of an nvnetwork request: onSuccess for a 2xx answer, onFailure otherwise.
 */
public interface RequestHandler {

    void onSuccess(Request request, Response response);

    void onFailure(Request request, Response response);
}
