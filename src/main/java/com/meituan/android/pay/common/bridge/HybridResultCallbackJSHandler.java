/*
 * Ends a container page opened by HybridBusinessInvocationJSHandler. The page's arguments, as
 * text, become the RESULT_OK result under the result extra, and the activity finishes. The
 * opener's onActivityResult then forwards that string to its own JS caller.
 */
package com.meituan.android.pay.common.bridge;

import android.app.Activity;
import android.content.Intent;

import com.meituan.android.paybase.moduleinterface.FinanceJsHandler;
import com.meituan.android.paybase.webview.jshandler.PayBaseJsHandler;

import org.json.JSONObject;

public class HybridResultCallbackJSHandler extends PayBaseJsHandler implements FinanceJsHandler {

    @Override
    public final void exec() {
        super.exec();
        JSONObject argsJson = jsBean().argsJson;
        Activity activity = jsHost().getActivity();
        if (argsJson != null && activity != null) {
            // 将结果回传给发起方页面
            activity.setResult(Activity.RESULT_OK, new Intent().putExtra("result", argsJson.toString()));
            activity.finish();
            jsCallback();
        } else {
            // Missing arguments or a missing activity fail with 20100, and the page stays open.
            jsCallbackError(20100, "流程异常");
        }
    }

    @Override
    public final String getMethodName() {
        return "pay.hybridResultCallback";
    }

    @Override
    public final String getSignature() {
        return "BQcYiPTDErivS3mxhARU52Y3S3D30sfecorrU3iFlVcSTuatlYbM8G270dAh5yhUmuVQAwnExlmUfr+kmMwePg==";
    }

    @Override
    public final Class<?> getHandlerClass() {
        return this.getClass();
    }
}
