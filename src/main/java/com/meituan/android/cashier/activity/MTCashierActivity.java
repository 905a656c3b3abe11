package com.meituan.android.cashier.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.meituan.android.cashier.bean.CashierParams;
import com.meituan.android.cashier.common.ICashier;
import com.meituan.android.cashier.launcher.CashierResultMessage;
import com.meituan.android.paybase.common.activity.PayBaseActivity;
import com.meituan.android.paybase.utils.GsonUtils;
import com.meituan.android.paybase.utils.JsonParams;
import com.meituan.android.paycommon.lib.R;
import com.meituan.android.paycommon.lib.coupon.model.CouponInfo;
import com.meituan.android.payrouter.remake.base.ActivityResultHandler;
import com.meituan.android.payrouter.remake.base.BackPressHandler;
import com.meituan.android.payrouter.remake.base.ResumeHandler;
import com.meituan.android.payrouter.remake.base.WindowFocusHandler;
import com.meituan.android.payrouter.remake.router.manager.RouterManager2;

import java.util.Map;

/**
 * The cashier page, opened by meituanpayment://cashier/launch?trade_number=..&pay_token=..
 * (with cashier_type, merchant_no, callback_url, extra_data, extra_statics and the launcher's
 * uniqueId). It runs the finance cashier route: CashierDecision picks the cashier product and the
 * route shows it in this page. The route's outcome goes back to the caller: a pay is RESULT_OK
 * with value "success", a failure RESULT_OK with value "fail", errorCode and errorMsg, a cancel
 * RESULT_CANCELED with value "cancel"; payResultExtra rides along. A launcher that passed a
 * uniqueId also gets the outcome as a CashierResultMessage.
 */
public class MTCashierActivity extends PayBaseActivity {
    public static final int STATUS_PAID = 1;
    public static final int STATUS_FAIL = 0;
    public static final int STATUS_CANCEL = -1;
    private static final String KEY_TRACE = "cashier_router_trace";
    private static final String KEY_PARAMS = "cashierParams";

    private CashierParams cashierParams;
    private String routerTrace;
    private ICashier cashier;
    private String status;
    private String errorCode;
    private String errorMsg;
    private String payResultExtra;
    private boolean finished;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_container_layout);
        findViewById(R.id.container).setOnClickListener(TranslucentClickListener.create(this));
        RouterManager2.getInstance(this).restoreState(savedInstanceState);
        if (savedInstanceState != null) {
            cashierParams = (CashierParams) savedInstanceState.getSerializable(KEY_PARAMS);
            routerTrace = savedInstanceState.getString(KEY_TRACE);
            RouterManager2.newBuilder(this).setBusKey(routerTrace)
                    .setResultCallback(RouterResultListener.create(this)).start(true);
            return;
        }
        cashierParams = new CashierParams(getIntent().getData());
        if (!CashierParams.checkValid(cashierParams)) {
            showError("001", "cashierParams invalid");
            finishCashier(STATUS_FAIL);
            return;
        }
        routerTrace = RouterManager2.newBuilder(this).useFinanceCashier()
                .putParam("cashierParams", cashierParams)
                .putParam("cashierUniqueId", cashierParams.getUniqueId())
                .setResultCallback(RouterResultListener.create(this)).start(false);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(KEY_PARAMS, cashierParams);
        outState.putString(KEY_TRACE, routerTrace);
        RouterManager2.getInstance(this).saveState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The shown cashier product claims the results of the pages it opened.
        if (!RouterManager2.getInstance(this).getService(ActivityResultHandler.class)
                .onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        if (!RouterManager2.getInstance(this).getService(BackPressHandler.class).onBackPressed()) {
            cancelCashier();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        RouterManager2.getInstance(this).getService(ResumeHandler.class).onResume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        RouterManager2.getInstance(this).getService(WindowFocusHandler.class).onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onDestroy() {
        RouterManager2.getInstance(this).destroyAll();
        super.onDestroy();
    }

    /** The cashier product that last reported to this page, or null. */
    public ICashier getCashier() {
        return cashier;
    }

    /** The cashier product the route runs now. */
    public String getLastResumedFeature() {
        return cashierParams == null ? null : cashierParams.getProductType();
    }

    /**
     * An event of a cashier product: it becomes the page's cashier; an event with a final
     * "status" (success, fail, cancel) ends the cashier with it.
     */
    public void handleCashierEvent(ICashier cashier, Map params) {
        this.cashier = cashier;
        Object eventStatus = params == null ? null : params.get("status");
        if ("success".equals(eventStatus)) {
            finishCashier(STATUS_PAID);
        } else if ("fail".equals(eventStatus)) {
            finishCashier(STATUS_FAIL);
        } else if ("cancel".equals(eventStatus)) {
            finishCashier(STATUS_CANCEL);
        }
    }

    /** Records the status the caller gets ("fail" after an error). */
    public void setStatus(String status) {
        this.status = status;
    }

    /** Records the error code and message the caller gets. */
    public void showError(String code, String message) {
        this.errorCode = code;
        this.errorMsg = message;
    }

    /** An error the pay flow met (such as a risk pop-up): recorded as a failure for the caller. */
    public void notifyPayError(String code, String message) {
        setStatus("fail");
        showError(code, message);
    }

    /** A failed pay with its message and the pay result's extra data. */
    public void onPayFail(String message, String extraData) {
        setStatus("fail");
        this.errorMsg = message;
        this.payResultExtra = extraData;
    }

    /** The route paid; the selected coupon, if any, goes to the caller as payResultExtra. */
    public void onPromotionSelected(CouponInfo couponInfo) {
        if (couponInfo != null && payResultExtra == null) {
            payResultExtra = GsonUtils.getFixedNumberGson().toJson(couponInfo);
        }
        finishCashier(STATUS_PAID);
    }

    /** The route failed; an earlier recorded message stays. */
    public void onPromotionFail(String message) {
        if (TextUtils.isEmpty(errorMsg)) {
            errorMsg = message;
        }
        finishCashier(STATUS_FAIL);
    }

    public void onPromotionCancel() {
        finishCashier(STATUS_CANCEL);
    }

    public void cancelCashier() {
        finishCashier(STATUS_CANCEL);
    }

    /**
     * Ends the cashier with a pay status (1 paid, 0 failed, -1 cancelled) and hands it to the
     * caller, once.
     */
    public void finishCashier(int payStatus) {
        if (finished) {
            return;
        }
        finished = true;
        String value = payStatus == STATUS_PAID ? "success" : payStatus == STATUS_FAIL || "fail".equals(status) ? "fail" : "cancel";
        Intent data = new Intent();
        data.putExtra("value", value);
        data.putExtra("payResultExtra", payResultExtra);
        if ("fail".equals(value)) {
            data.putExtra("errorCode", errorCode);
            data.putExtra("errorMsg", errorMsg);
        }
        setResult("cancel".equals(value) ? RESULT_CANCELED : RESULT_OK, data);
        String uniqueId = getIntent().getData() == null || getIntent().getData().isOpaque() ? null
                : getIntent().getData().getQueryParameter("uniqueId");
        if (!TextUtils.isEmpty(uniqueId)) {
            JsonParams result = JsonParams.create();
            result.putIfNotEmpty("status", value);
            result.putIfNotEmpty("errorCode", errorCode);
            result.putIfNotEmpty("errorMsg", errorMsg);
            result.putIfNotEmpty("payResultExtra", payResultExtra);
            CashierResultMessage.builder(uniqueId).withPayload(result.toJsonString()).build().send();
        }
        finish();
    }
}
