/*
 * Router adapter that launches the cashier inside the pay container activity and maps its result
 * back to a router result. check does the preparation: it validates CashierParams, builds the
 * business params and the pre-display JSON, and assembles an Intent with NSF and loading options,
 * storing it in cashierIntent. onInvoke launches that stored Intent with request code 2734, so
 * check must succeed first. onActivityResult handles only that request code.
 */
package com.meituan.android.cashier.newrouter;

import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.meituan.android.cashier.activity.MTCashierActivity;
import com.meituan.android.cashier.bean.CashierParams;
import com.meituan.android.cashier.data.params.CashierRequestParams;
import com.meituan.android.cashier.hybridwrapper.result.PayResultHelper;
import com.meituan.android.cashier.newrouter.remake.CashierRouterAdapter;
import com.meituan.android.cashier.newrouter.remake.RouterResultBuilder;
import com.meituan.android.pay.base.utils.ParamMaps;
import com.meituan.android.pay.common.component.container.PayContainerIntentBuilder;
import com.meituan.android.paybase.utils.TryUtils;
import com.meituan.android.payrouter.remake.modules.load.data.LoadData;
import com.meituan.android.payrouter.remake.router.data.CheckResult;
import com.meituan.android.payrouter.remake.router.data.InvokeInfo;

import java.util.Objects;

public class PayContainerCashierRouterAdapter extends CashierRouterAdapter {
    /**
     * Set by check and read by onInvoke; null if check has not run or the builder returned null.
     */
    private Intent cashierIntent;

    @Override
    public final CheckResult check() {
        if (!CashierParams.checkValid(getCashierParams())) {
            // Validation fails early with 001, before any params or JSON are built.
            return CheckResult.fail("001", "cashierParams check failed");
        }
        CashierRequestParams requestParams = CashierRequestParams.create(getCashierParams());
        JsonObject businessInfo = TryUtils.call(ContainerParamsSupplier.create(requestParams.toParams())).getValue();
        JsonObject preDisplayInfo = (JsonObject) TryUtils.call(CashierRouterCallable.create(this)).getValue();
        PayContainerIntentBuilder intentBuilder = PayContainerIntentBuilder.create(getCashierParams()
                .getProductType());
        intentBuilder.withBusinessParams(businessInfo);
        // The NSF plugin receives both the parsed pre-display response and the request's extra
        // params tagged with dispatcher_scene and from_nsf.
        PayContainerIntentBuilder.NsfPlugin paramsBuilder = intentBuilder.ensureNsfPlugin();
        paramsBuilder.addNsfResponse(preDisplayInfo);
        ParamMaps.ParamMapBuilder extraParams = ParamMaps.of(requestParams.getExtraParams());
        extraParams.put("dispatcher_scene", "preCashierScene");
        extraParams.put("from_nsf", "1");
        paramsBuilder.addNsfParams(extraParams.build());
        PayContainerIntentBuilder.LoadingPlugin loadingOptions = paramsBuilder.getBuilder().createLoadingPlugin();
        ParamMaps.ParamMapBuilder<Object> loadingParams = ParamMaps.newBuilder();
        // Loading is hidden, and its timeout action is left empty.
        loadingParams.put("loading_visible", Boolean.FALSE);
        loadingParams.put("loading_timeout_action", "");
        loadingOptions.addParams(loadingParams.build());
        // The built Intent is stored and tested in one step; a null Intent gives failure code 002.
        return (cashierIntent = loadingOptions.getBuilder().buildIntent()) != null ? CheckResult.success() : CheckResult.fail("002", "error");
    }

    @Override
    public final void onInvoke(InvokeInfo invokeInfo) {
        LoadData loadData = new LoadData(getTrace());
        loadData.activity().setIntent(this.cashierIntent);
        loadData.activity().setRequestCode(2734);
        onLoad(loadData);
    }

    @Override
    public final boolean onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode != 2734) {
            return false;
        }
        // Result codes 0 and 703710 dispatch the builder's default result without reading the
        // returned Intent.
        if (resultCode == 0) {
            RouterResultBuilder.forAdapter(this).dispatch();
            return true;
        } else if (resultCode == 703710) {
            RouterResultBuilder.forAdapter(this).dispatch();
            return true;
        } else {
            PayResultHelper payResult = PayResultHelper.fromIntent(intent);
            // A downgrade reply takes priority over the status: it dispatches with the downgrade
            // URL as the type and the pay message as the info.
            if (TextUtils.equals(payResult.getDowngradeMode(), "downgrade")) {
                RouterResultBuilder builder = RouterResultBuilder.forAdapter(this);
                builder.setDowngradeType(payResult.getDowngradeUrl());
                builder.setDowngradeInfo(payResult.getPayMessage());
                builder.dispatch();
                return true;
            }
            String status = payResult.getStatus();
            // A missing status throws NullPointerException here instead of falling through to
            // cancel.
            Objects.requireNonNull(status);
            // Status success finishes with the promotion info attached. Status fail first notifies
            // the host activity, which must be an MTCashierActivity, then finishes as failed with
            // an empty message. Any other text, such as cancel, finishes as cancelled.
            if (status.equals("success")) {
                RouterResultBuilder builder = RouterResultBuilder.forAdapter(this);
                builder.success();
                builder.putPromotion(payResult.getPromotionInfo());
                builder.finish();
                return true;
            } else if (status.equals("fail")) {
                ((MTCashierActivity) getActivity2()).onPayFail(payResult.getErrorMessage(), payResult.getExtraData());
                RouterResultBuilder builder = RouterResultBuilder.forAdapter(this);
                builder.fail();
                builder.setResultMessage("");
                builder.finish();
                return true;
            } else {
                RouterResultBuilder builder = RouterResultBuilder.forAdapter(this);
                builder.cancel();
                builder.finish();
                return true;
            }
        }
    }

    /**
     * Parses the pre-display info from the adapter's CashierParams; any failure reaches the caller
     * as a Throwable.
     */
    static JsonObject parsePreDisplayInfo(PayContainerCashierRouterAdapter adapter) throws Throwable {
        return adapter.getCashierParams().preDisplayInfoParser().parse();
    }
}
