/*
 * Accepts a load-result notice from the page. It reads the arguments into NotifyBusinessLoadResult
 * with the GsonUtils instance and acknowledges the call, or fails with 502 when no arguments
 * arrive.
 */
package com.meituan.android.pay.common.bridge;

import com.meituan.android.paybase.moduleinterface.FinanceJsHandler;
import com.meituan.android.paybase.utils.GsonUtils;
import com.meituan.android.paybase.webview.jshandler.PayBaseJsHandler;

import org.json.JSONObject;

public class NotifyBusinessLoadResultJSHandler extends PayBaseJsHandler implements FinanceJsHandler {

    @Override
    public final void exec() {
        super.exec();
        JSONObject argsJson = jsBean().argsJson;
        jsHost().getActivity();
        if (argsJson != null) {
            // If the payload cannot be parsed, fromJson throws before jsCallback runs, so this
            // method sends no acknowledgement.
            NotifyBusinessLoadResult result = GsonUtils.getGson().fromJson(argsJson.toString(), NotifyBusinessLoadResult.class);
            jsCallback();
        } else {
            jsCallbackError(502, "流程异常");
        }
    }

    @Override
    public final String getMethodName() {
        return "pay.notifyBusinessLoadResult";
    }

    @Override
    public final String getSignature() {
        return "coiLc6dJnDVcGn5QSeopbtsqgSUD7B3cZvpjnJB/5+im5GjfIeQWQzyTyR1OvNy4aP68TCsujoD7bCYUsGCJzA==";
    }

    @Override
    public final Class<?> getHandlerClass() {
        return this.getClass();
    }
}
