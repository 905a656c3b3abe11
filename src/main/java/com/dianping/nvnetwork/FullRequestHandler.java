package com.dianping.nvnetwork;

/**
 * A RequestHandler that also hears the start and the upload progress of the request.
 */
public interface FullRequestHandler extends RequestHandler {

    void onRequestStart(Request request);

    void onRequestProgress(Request request, int current, int total);
}
