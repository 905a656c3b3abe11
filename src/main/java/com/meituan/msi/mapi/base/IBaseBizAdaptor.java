package com.meituan.msi.mapi.base;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.DefaultCustomCallback;
import com.meituan.msi.api.ICustomCallback;
import com.meituan.msi.api.IMsiCustomApi;
import com.meituan.msi.bean.MsiCustomContext;

/**
 * The mapi request API ("sendRequest") of a business adaptor: the host implements sendRequest,
 * and the answer goes back through a default callback.
 */
public abstract class IBaseBizAdaptor implements IMsiCustomApi {

    public abstract void sendRequest(MsiCustomContext context, SendRequestParam param, ICustomCallback<SendRequestResponse> callback);

    @MsiApiMethod(name = "sendRequest", scope = "mapi", request = SendRequestParam.class, response = SendRequestResponse.class)
    public void msiSendRequest(SendRequestParam param, MsiCustomContext context) {
        sendRequest(context, param, new DefaultCustomCallback<SendRequestResponse>(context));
    }
}
