/*
 * Serves the "pay.bannerShow" JS call. It checks the arguments and the host Activity, parses the
 * "data" field through ArgsBeanParser under TryUtils, shows a CreditBannerDialog with the result,
 * and then acknowledges the call. Each failure path answers with error 502 and the same message,
 * and returns before any dialog is built.
 */
package com.meituan.android.hybridcashier.bridge;

import android.app.Activity;

import com.meituan.android.hybridcashier.view.CreditBannerDialog;
import com.meituan.android.hybridcashier.view.bean.CreditBannerInfo;
import com.meituan.android.paybase.moduleinterface.FinanceJsHandler;
import com.meituan.android.paybase.utils.TryUtils;
import com.meituan.android.paybase.webview.jshandler.BaseJsHandler;

import org.json.JSONObject;

public class CreditBannerShowJSHandler extends BaseJsHandler implements FinanceJsHandler {
    @Override
    public final void exec() {
        super.exec();
        JSONObject jSONObject = jsBean().argsJson;
        Activity activity = jsHost().getActivity();
        // A dialog shown on a finishing or destroyed Activity would fail, so those states are
        // rejected together with missing arguments.
        if (jSONObject == null || !jSONObject.has("data") || activity == null || activity.isFinishing() || activity.isDestroyed()) {
            jsCallbackError(502, "异常流程");
            return;
        }
        CreditBannerInfo bannerInfo = (CreditBannerInfo) TryUtils.tryRun(ArgsBeanParser.wrap(jSONObject)).getResult();
        // Any null parse result gets the same error reply as bad arguments, so no dialog is ever
        // built from a null bean.
        if (bannerInfo == null) {
            jsCallbackError(502, "异常流程");
            return;
        }
        new CreditBannerDialog(activity, bannerInfo).show();
        jsCallback();
    }

    @Override
    public final Class<?> getHandlerClass() {
        return getClass();
    }

    @Override
    public final String getMethodName() {
        return "pay.bannerShow";
    }

    @Override
    public final String getSignature() {
        return "mH8MdTrw/VLbgl/4daSQCKwestVxiPQzeKP2vZ49NOM2cmfWJM5zN490alIfXPPfR9DRvfiGZRdHPt7DeSpKZA==";
    }
}
