/*
 * Lets the page tell its hosting container that rendering has finished. It dispatches
 * RenderSuccessObserver to the CloseObserver registrations that ObservableHub keeps for this
 * activity, then acknowledges the JS call.
 */
package com.meituan.android.pay.common.bridge;

import android.app.Activity;

import com.meituan.android.pay.base.utils.observable.ObservableHub;
import com.meituan.android.pay.common.component.container.observable.CloseObserver;
import com.meituan.android.paybase.moduleinterface.FinanceJsHandler;
import com.meituan.android.paybase.webview.jshandler.PayBaseJsHandler;

public class HybridRenderSuccessJSHandler extends PayBaseJsHandler implements FinanceJsHandler {

    @Override
    public final void exec() {
        super.exec();
        Activity activity = jsHost().getActivity();
        if (activity != null) {
            // 通知容器页面渲染完成
            ObservableHub.forObject(activity)
                    .forClass(CloseObserver.class).dispatch(RenderSuccessObserver.getInstance());
            // RenderSuccessObserver.execute calls onClose on its target, so render success is
            // signalled through the close hook before the page gets its callback.
            jsCallback();
        } else {
            // Without an activity nothing is dispatched, and the call fails with 20100.
            jsCallbackError(20100, "流程异常");
        }
    }

    @Override
    public final String getMethodName() {
        return "pay.hybridRenderSuccess";
    }

    @Override
    public final String getSignature() {
        return "CoIi4QkLBg3WnwDGLIwuMt+d3hkEMl4VOoNHaokyeOt33us1cu6fbvMen87rJVe4+niiSmY00MRhQH2ZZcgKXQ==";
    }

    @Override
    public final Class<?> getHandlerClass() {
        return this.getClass();
    }
}
