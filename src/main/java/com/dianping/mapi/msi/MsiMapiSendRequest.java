/*
 * Turns a bridge sendRequest call into a mapi network call. It fetches the shared ServiceCall,
 * builds a MapiRequest from the parameters with MsiRequestUtils, runs it, and reports back through
 * the callback. Problems found before sending are reported at once with codes 1401 and 1402.
 * Results that reach the listener become either a SendRequestResponse or a failure whose message
 * is a JSON string.
 */
package com.dianping.mapi.msi;

import android.text.TextUtils;

import com.dianping.archive.DPObject;
import com.dianping.dataservice.RequestListener;
import com.dianping.dataservice.ServiceCall;
import com.dianping.dataservice.ServiceRequest;
import com.dianping.dataservice.ServiceResult;
import com.dianping.dataservice.http.impl.BasicHttpResponse;
import com.dianping.dataservice.mapi.MapiErrorListener;
import com.dianping.dataservice.mapi.MapiRequest;
import com.dianping.mapi.msi.utils.MsiRequestUtils;
import com.dianping.mapi.msi.utils.ParamUtils;
import com.dianping.model.SimpleMsg;
import com.meituan.msi.api.ICustomCallback;
import com.meituan.msi.bean.MsiCustomContext;
import com.meituan.msi.mapi.base.IBaseBizAdaptor;
import com.meituan.msi.mapi.base.SendRequestParam;
import com.meituan.msi.mapi.base.SendRequestResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class MsiMapiSendRequest extends IBaseBizAdaptor {
    @Override
    public final void sendRequest(MsiCustomContext context, SendRequestParam param, final ICustomCallback<SendRequestResponse> callback) {
        // The activity is passed as the Context; it is used only on the first successful lookup,
        // because the service is cached after that.
        ServiceCall serviceCall = MapiServiceManager.getInstance().getMapiService(context.getActivity());
        if (serviceCall == null) {
            sendFailure(1401, "请调用桥方法前保证 Service loader 可用或手动注入 mapi service", callback);
            return;
        }
        MapiRequest request;
        try {
            request = MsiRequestUtils.buildRequest(param);
        } catch (Throwable t) {
            t.printStackTrace();
            sendFailure(1402, "构造 Request 失败: " + t.getMessage(), callback);
            return;
        }
        serviceCall.exec(request, new RequestListener() {
            @Override
            public void onRequestFinish(ServiceRequest serviceRequest, ServiceResult serviceResult) {
                // The listener's result is used as a MapiErrorListener, which supplies result(),
                // message() and statusCode().
                MapiErrorListener result = (MapiErrorListener) serviceResult;
                try {
                    // Only a DPObject body counts as success. A null body or any other type is
                    // reported as 1403.
                    if (result.result() != null && result.result() instanceof DPObject) {
                        callback.onSuccess(buildResponse(result));
                    } else {
                        sendFailure(1403, "Response 格式非法", callback);
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                    sendFailure(1404, "回调成功结果失败：" + t.getMessage(), callback);
                }
            }

            @Override
            public void onRequestFailed(ServiceRequest serviceRequest, ServiceResult serviceResult) {
                MapiErrorListener failResult = (MapiErrorListener) serviceResult;
                try {
                    // Network and business failures always use code 500. The detailed JSON from
                    // buildErrorJson becomes the "content" string, so the failure text holds JSON
                    // nested as a string inside the outer JSON.
                    sendFailure(500, buildErrorJson(failResult), callback);
                } catch (Throwable t) {
                    t.printStackTrace();
                    sendFailure(1405, "回调失败结果失败：" + t.getMessage(), callback);
                }
            }
        });
    }

    /**
     * Wraps the code and message as {"statusCode":code,"content":errMsg} and also passes the same
     * code as onFail's first argument.
     */
    private void sendFailure(int code, String errMsg, ICustomCallback<SendRequestResponse> callback) {
        JSONObject json = new JSONObject();
        try {
            json.put("statusCode", code);
            json.put("content", errMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callback.onFail(code, json.toString());
    }
    
    static String buildErrorJson(MapiErrorListener failResult) {
        JSONObject errorObj = new JSONObject();
        try {
            SimpleMsg msg = failResult.message();
            // With a SimpleMsg, its business fields are copied next to the HTTP status. Without
            // one, the status code fills statusCode, errorCode and networkCode. For example, 404
            // with no message gives all three set to 404 and the fixed content text.
            if (msg != null) {
                errorObj.put("statusCode", failResult.statusCode());
                errorObj.put("errorCode", msg.getErrorCode()); // 业务错误码
                errorObj.put("title", msg.getTitle());
                errorObj.put("content", msg.getContent());
                errorObj.put("flag", msg.getFlag());
                errorObj.put("data", msg.getData());
            } else {
                errorObj.put("statusCode", failResult.statusCode());
                errorObj.put("errorCode", failResult.statusCode());
                errorObj.put("networkCode", failResult.statusCode());
                errorObj.put("content", "error msg object is null");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return errorObj.toString();
    }
    
    static SendRequestResponse buildResponse(MapiErrorListener successResult) {
        DPObject response = (DPObject) successResult.result();
        // A non-empty "data" string wins. Otherwise the string array is joined, so "" with
        // ["ab","c"] gives "abc". If both are empty, the "datalist" field is used.
        String data = MsiRequestUtils.joinData(response.getString("data"), response.getStringArray());
        data = TextUtils.isEmpty(data) ? response.getString("datalist") : data;
        SendRequestResponse finalResponse = new SendRequestResponse();
        SendRequestResponse.Result result = new SendRequestResponse.Result();
        result.data = data;
        // 通用处理
        BasicHttpResponse httpResponse = (BasicHttpResponse) successResult;
        result.responseHeaders = ParamUtils.convertHeaders(httpResponse.getHeaders());
        result.statusCode = httpResponse.statusCode();
        finalResponse.result = result;
        return finalResponse;
    }
}
