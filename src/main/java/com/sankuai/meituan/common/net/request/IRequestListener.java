package com.sankuai.meituan.common.net.request;

/**
 * Sees every request of the network stack (registered in the ServiceLoader as
 * "mt_common_net_request_listener_service"): it may give the request a priority, and learns of the
 * response.
 */
public interface IRequestListener {

    RequestPriority onRequest(RequestInfo request, String tag);

    void onResponse(RequestInfo request, String url);
}
