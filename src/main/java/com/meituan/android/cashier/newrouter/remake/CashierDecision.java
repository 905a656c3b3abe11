/*
 * Makes the cashier routing decision for the payment router. Once attached, it shows a loading
 * view, registers for router finish and works out the product type. A product type taken from the
 * parameters that the controller can serve goes straight to the controller; otherwise either the
 * preDisplay or the predispatcher request is sent. That request's callback stores the response in
 * cashierParams, fills the merchant number, hands the router config JSON to the controller and
 * names the product. Any request failure falls back to the standard cashier, recording downgrade
 * info when the error is a PayApiException. onResult writes the router's chosen product back into
 * cashierParams.
 */
package com.meituan.android.cashier.newrouter.remake;

import android.os.Bundle;
import android.text.TextUtils;

import com.cmic.sso.sdk.async.DowngradeInfo;
import com.meituan.android.cashier.bean.CashierParams;
import com.meituan.android.cashier.bean.CashierRouterInfo;
import com.meituan.android.cashier.common.CashierCommonUtils;
import com.meituan.android.cashier.data.params.CashierRequestParams;
import com.meituan.android.cashier.newrouter.predisplay.data.CashierInfo;
import com.meituan.android.cashier.newrouter.predisplay.data.ClientRouterParam;
import com.meituan.android.cashier.newrouter.predisplay.data.PreDisplayInfo;
import com.meituan.android.cashier.retrofit.CashierRouterRequestService;
import com.meituan.android.paybase.dialog.DialogUtils;
import com.meituan.android.paybase.dialog.PayLoadingManager;
import com.meituan.android.paybase.retrofit.PayApiException;
import com.meituan.android.paybase.retrofit.RequestCallback;
import com.meituan.android.paybase.utils.JsonParams;
import com.meituan.android.paybase.utils.TryUtils;
import com.meituan.android.paycommon.lib.retrofit.PayRetrofit;
import com.meituan.android.payrouter.remake.base.RouterFinishListener;
import com.meituan.android.payrouter.remake.modules.decision.DecisionController;
import com.meituan.android.payrouter.remake.modules.decision.DecisionTemplate;
import com.meituan.android.payrouter.remake.modules.decision.data.DecisionResult;

public class CashierDecision implements DecisionTemplate, RequestCallback,
        RouterFinishListener {

    /**
     * Assigned only in restoreState within this class.
     */
    private CashierParams cashierParams;
    private DecisionController decision;

    @Override
    public void attach(DecisionController decision) {
        this.decision = decision;
        // Returns after storing the controller but before showing loading or registering, so
        // invalid parameters start no request from here.
        if (!CashierParams.checkValid(cashierParams)) {
            return;
        }

        //initial dialog
        PayLoadingManager dialog = PayLoadingManager.with(decision.getRouterContext().getActivity());
        dialog.init();
        dialog.setupView();
        // Loading id 1 is the one onRouterFinish hides.
        dialog.show(1);

        //start listener router request
        decision.getRouterContext().getService(RouterFinishListener.class).add(this);

        // The cif product type wins; the business input type is the fallback when it is empty.
        String productType = cashierParams.getProductTypeFromCif();
        if (TextUtils.isEmpty(productType)) {
            productType = cashierParams.getBusinessInputCashierType();
        }

        // A product the controller can serve right away skips both network requests.
        if (decision.isAvailable(productType)) {
            decision.onOriginProduct(productType);
        } else if (cashierParams.isRequestPreDisplay()) {
            CashierRequestParams requestParams = CashierRequestParams.create(cashierParams);
            // Request code 8793 marks the preDisplay call; onRequestSucc and onRequestException
            // branch on it.
            PayRetrofit.getInstance()
                    .create(CashierRouterRequestService.class, this, 8793)
                    .preDisplay(requestParams.toRequest(), "routeDecisionScene", ClientRouterParam.createString());
        } else {
            // Request code 20 is the predispatcher call; onRequestSucc treats every code other
            // than 8793 as this one.
            CashierRouterRequestService requestService = PayRetrofit.getInstance()
                    .create(CashierRouterRequestService.class, this, 20);
            JsonParams outerStatics = JsonParams.create();
            outerStatics.putIfNotEmpty("outer_business_statics", cashierParams.getExtraStatics());
            requestService.predispatcher(
                    cashierParams.getTradeNo(),
                    cashierParams.getPayToken(),
                    CashierRequestUtils.buildRequestJson(cashierParams),
                    cashierParams.getExtraData(),
                    outerStatics.toJsonString(),
                    CashierCommonUtils.getClientInfo(),
                    CashierRequestUtils.buildTransmissionParams(cashierParams));
        }
    }

    @Override
    public void prepare() {

    }

    @Override
    public void onRequestStart(int i) {

    }

    @Override
    public void onRequestSucc(int i, Object o) {
        if (i == 8793) {
            if (!(o instanceof PreDisplayInfo)) {
                // A wrong response type is routed into onRequestException, which falls back to
                // standard-cashier; a RuntimeException sets no downgrade info because it is not a
                // PayApiException.
                onRequestException(i, new RuntimeException("preDisplay type error"));
                return;
            }

            PreDisplayInfo preDisplayInfo = (PreDisplayInfo) o;
            CashierInfo cashierInfo = preDisplayInfo.getCashierInfo();
            if (!CashierInfo.isLegal(cashierInfo)) {
                onRequestException(i, new RuntimeException("cashierInfo error"));
                return;
            }

            String toast = CashierInfo.toast(cashierInfo);
            if (toast != null) {
                DialogUtils.showToast(decision.getRouterContext().getActivity(), toast);
            }

            String productType = cashierInfo.getCashierType();
            // Records that the product came from preDisplay; for example, cashier type "abc" gives
            // the source "predisplay-abc".
            String downgradeInfo = DowngradeInfo.create("predisplay-" + productType, -1, "");
            cashierParams.setDowngradeInfo(downgradeInfo);

            // Stored before fillMerchantNo, which reads the merchant number from this preDisplay
            // info when isDisplay is true.
            cashierParams.setPreDisplayInfo(preDisplayInfo);
            CashierRequestUtils.fillMerchantNo(decision.getRouterContext().getActivity(), cashierParams, true);
            String routerJson = cashierParams.preDisplayInfoParser().getConfigJson("cashier_router");

            decision.setProductData(routerJson);
            decision.onOriginProduct(productType);
        } else {
            if (!(o instanceof CashierRouterInfo)) {
                onRequestException(i, new RuntimeException("preDispatcher type error"));
                return;
            }

            CashierRouterInfo cashierBean = (CashierRouterInfo) o;
            cashierParams.setCashierRouterInfo(cashierBean);
            CashierRequestUtils.fillMerchantNo(decision.getRouterContext().getActivity(), cashierParams, false);
            // Conversion errors are logged under this tag by logOnError.
            TryUtils.TryResult<String> tryJson =
                    TryUtils.tryRun(CashierRouterJsonTask.create(cashierBean));
            tryJson.logOnError("CashierDecision_onRequestSucc");
            String routerJson = tryJson.get();

            decision.setProductData(routerJson);
            // Passes null as the product type, unlike the preDisplay branch, which names the
            // cashier type.
            decision.onOriginProduct(null);
        }
    }

    @Override
    public void onRequestFinal(int requestCode) {

    }

    @Override
    public void onRequestException(int requestCode, Exception e) {
        // Only API errors leave downgrade info; the tag tells which request failed, preDisplay for
        // 8793 and the predispatcher otherwise.
        if (e instanceof PayApiException) {
            String info;
            if (requestCode == 8793) {
                info = DowngradeInfo.fromApiException("prediplay-fail", (PayApiException)e);
            } else {
                info = DowngradeInfo.fromApiException("preposed-mtcashier", (PayApiException)e);
            }
            cashierParams.setDowngradeInfo(info);
        }
        // Every failure, API or not, ends on the standard cashier.
        decision.onOriginProduct("standard-cashier");
    }

    @Override
    public void onResult(DecisionResult result) {
        String downgradeInfo;
        // Downgrade info is rewritten only when the result came from the business. With
        // preDisplay, the origin gets a -fail suffix, so product type "abc" becomes "abc-fail".
        if (result.isFromBusiness()) {
            String originInfo = DowngradeInfo.wrapOrigin(cashierParams.getProductType(), result.getDowngradeInfo());
            if (cashierParams.isRequestPreDisplay()) {
                downgradeInfo = DowngradeInfo.wrapOrigin(cashierParams.getProductType() + "-fail", result.getDowngradeInfo());
            } else {
                downgradeInfo = originInfo;
            }
            cashierParams.setDowngradeInfo(downgradeInfo);
        }
        // The destination product always replaces the stored one, whatever the source.
        cashierParams.setProductType(result.getDestProductType());
        // Only the web cashier needs its URL, taken from the result's downgrade extras.
        if (TextUtils.equals(result.getDestProductType(), "web_cashier")) {
            String webCashierUrl = result.getDowngradeExtras().getString("webCashierUrl");
            cashierParams.setWebCashierUrl(webCashierUrl);
        }
    }

    @Override
    public void onRouterFinish(boolean timeout) {
        // Hides loading id 1, shown in attach, whether or not routing timed out.
        PayLoadingManager.with(decision.getRouterContext().getActivity()).hide(1);
    }

    @Override
    public DecisionResult getFinalDowngrade() {
        // Fixed fallback naming the standard cashier, the same product onRequestException routes
        // to.
        return DecisionResult.success("standard-cashier", "native_standard_cashier");
    }

    @Override
    public void restoreState(Bundle bundle) {
        // Uses the same key that CashierRouterAdapter reads from its arguments.
        this.cashierParams = (CashierParams) bundle.get("cashierParams");
    }
}
