/*
 * Returns to the page the init_params string extra of its hosting activity's launch intent, which
 * the scheme branch of HybridBusinessInvocationJSHandler fills with the built parameters. The call
 * fails with 20100 when there is no activity or intent.
 */
package com.meituan.android.pay.common.bridge;

import android.app.Activity;

import com.meituan.android.paybase.moduleinterface.FinanceJsHandler;
import com.meituan.android.paybase.webview.jshandler.PayBaseJsHandler;

public class HybridObtainInitParamsJSHandler extends PayBaseJsHandler implements FinanceJsHandler {

    @Override
    public final void exec() {
        super.exec();
        Activity activity = jsHost().getActivity();
        if (activity != null && activity.getIntent() != null) {
            // When the extra is absent, getStringExtra yields null, and null is what jsCallback
            // receives.
            jsCallback(activity.getIntent().getStringExtra("init_params"));
        } else {
            jsCallbackError(20100, "流程异常");
        }
    }

    @Override
    public final String getMethodName() {
        return "pay.hybridObtainInitParams";
    }

    @Override
    public final String getSignature() {
        return "kOMQuvw7T0i8e6H/PSdbUXky5AsfnPOdnRJ7+8V2PYophPl/h0ZunHQz40pHbeKQnGhhCKzprRjE1WvN2L+AfA==";
    }

    @Override
    public final Class<?> getHandlerClass() {
        return this.getClass();
    }
}
