package com.meituan.android.pay.signpay;

import com.google.gson.JsonObject;
import com.meituan.android.paybase.retrofit.PayRetrofit;
import com.meituan.android.paybase.retrofit.RequestCallback;
import com.meituan.android.payrouter.decision.common.CommonDecideData;
import com.meituan.android.payrouter.decision.common.CommonDecideDataInterface;
import com.meituan.android.payrouter.decision.common.DecideDataCallback;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.http.POST;

import org.json.JSONObject;

/**
 * The sign-pay route's decision data (registered under "router_decision_data_sign_pay"): asks the
 * pay server for its product type and the adapters of each product ({productType, allData:
 * {type: {decisionType, downgradeList}}}). A failed request or answer tells the decision so.
 */
public class SignPayRouterDecisionDataModule implements CommonDecideDataInterface, RequestCallback {

    static final int REQ_DECIDE_DATA = 1201;

    private DecideDataCallback decideCallback;

    /** The pay server's sign-pay router decision. */
    public interface SignPayRouterService {
        @POST("/cashier/signpayrouter")
        Call<JsonObject> decideData();
    }

    @Override
    public void requestDecideData(DecideDataCallback decideCallback) {
        this.decideCallback = decideCallback;
        PayRetrofit.getInstance().create(SignPayRouterService.class, this, REQ_DECIDE_DATA).decideData();
    }

    @Override
    public void onRequestStart(int requestCode) {
    }

    @Override
    public void onRequestSuccess(int requestCode, Object result) {
        CommonDecideData decideData = new CommonDecideData();
        try {
            JsonObject answer = (JsonObject) result;
            decideData.setProductType(answer.get("productType").getAsString());
            decideData.setAllData(new JSONObject(answer.get("allData").toString()));
        } catch (Exception e) {
            decideCallback.onDecideData(false, null);
            return;
        }
        decideCallback.onDecideData(true, decideData);
    }

    @Override
    public void onRequestException(int requestCode, Exception exception) {
        decideCallback.onDecideData(false, null);
    }

    @Override
    public void onRequestFinal(int requestCode) {
    }
}
