/*
 * Listener for a Yoda verification step tied to one mapi request, with its call, request listener
 * and mapi error listener. A successful verification re-executes the same request with the same
 * listener through the stored MapiCall. The request code and response text are not used.
 */
package com.dianping.dataservice.mapi.interceptors;

import com.dianping.dataservice.RequestListener;
import com.dianping.dataservice.mapi.MapiCall;
import com.dianping.dataservice.mapi.MapiErrorListener;
import com.dianping.dataservice.mapi.MapiRequest;
import com.meituan.android.yoda.YodaResponseListener;
import com.meituan.android.yoda.retrofit.Error;

final class YodaResponseCallback implements YodaResponseListener {

    final MapiCall task;
    final MapiRequest mapiRequest;
    final RequestListener requestListener;
    final MapiErrorListener mapiListener;

    YodaResponseCallback(MapiCall task,
                         MapiRequest mapiRequest,
                         RequestListener requestListener,
                         MapiErrorListener mapiListener) {
        this.task = task;
        this.mapiRequest = mapiRequest;
        this.requestListener = requestListener;
        this.mapiListener = mapiListener;
    }

    /**
     * Cancel and error have the same outcome: the request is reported as failed to its
     * RequestListener, together with the mapi error listener.
     */
    @Override
    public void onCancel(String requestCode) {
        requestListener.onRequestFailed(mapiRequest, mapiListener);
    }

    @Override
    public void onError(String requestCode, Error error) {
        requestListener.onRequestFailed(mapiRequest, mapiListener);
    }

    @Override
    public void onYodaResponse(String requestCode, String response) {
        // 验证码处理成功，重新处理请求
        task.exec(mapiRequest, requestListener);
    }
}
