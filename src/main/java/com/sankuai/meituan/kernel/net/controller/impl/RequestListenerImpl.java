package com.sankuai.meituan.kernel.net.controller.impl;

import com.sankuai.meituan.common.net.request.IRequestListener;
import com.sankuai.meituan.common.net.request.RequestInfo;
import com.sankuai.meituan.common.net.request.RequestPriority;
import com.sankuai.meituan.kernel.net.controller.NetController;

/**
 * The request listener registered in the ServiceLoader ("mt_common_net_request_listener_service"):
 * it hands each request and response to the app's network controller.
 */
public class RequestListenerImpl implements IRequestListener {

    @Override
    public RequestPriority onRequest(RequestInfo request, String tag) {
        return NetController.getInstance().onRequest(request, tag);
    }

    @Override
    public void onResponse(RequestInfo request, String url) {
        NetController.getInstance().onResponse(request, url);
    }
}
