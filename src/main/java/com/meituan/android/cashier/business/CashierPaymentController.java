/*
 * Runs a standard channel payment and the order query that follows it. startPayment launches the
 * channel with this object as listener, and onPayResult hands the outcome to handlePayResult.
 * Depending on the status and channel, that either queries the order, reports success after a
 * permission request, or hands off to the PaymentFlowCallback. The query reports back through the
 * ApiCallback methods: onStart and onEnd wrap it in a loading dialog, onFailure redirects with the
 * saved pay message, and onSuccess shows that message and checks for an interrupt pop-up.
 * ResumeCallback, registered at construction, sets needQueryOrder so that resumeQuery can run one
 * deferred query.
 */
package com.meituan.android.cashier.business;

import static com.dianping.codelog.Constants.CodelogUtils.isActivityAlive;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.meituan.android.cashier.fragment.CashierFragment;
import com.meituan.android.cashier.model.bean.CashierInfoBean;
import com.meituan.android.cashier.model.bean.EmptyCashierBean;
import com.meituan.android.cashier.model.bean.PayInfoBean;
import com.meituan.android.cashier.model.bean.PopWindowBean;
import com.meituan.android.cashier.newrouter.CashierFragmentHolder;
import com.meituan.android.cashier.newrouter.NewCashierParams;
import com.meituan.android.cashier.retrofit.CashierRequestService;
import com.meituan.android.paybase.dialog.DialogController;
import com.meituan.android.paybase.dialog.DialogUtils;
import com.meituan.android.paybase.moduleinterface.payment.PayActionListener;
import com.meituan.android.paybase.moduleinterface.payment.PayResult;
import com.meituan.android.paybase.retrofit.ApiCallback;
import com.meituan.android.paybase.utils.CollectionUtils;
import com.meituan.android.paybase.utils.JsonParams;
import com.meituan.android.paybase.utils.PermissionUtils;
import com.meituan.android.paycommon.lib.retrofit.RetrofitManager;
import com.meituan.android.paymentchannel.PaymentChannelManager;
import com.meituan.android.payrouter.remake.router.manager.RouterManager2;

public final class CashierPaymentController extends CashierFragmentHolder implements ApiCallback, PayActionListener {
    /**
     * Package-private so that ResumeCallback can set it. handlePayResult and resumeQuery both
     * clear it, so at most one deferred query follows each completion signal.
     */
    boolean needQueryOrder;
    private CashierInfoBean orderInfo;
    private PopWindowBean payFlow;
    private PaymentFlowCallback paymentCallback;
    /**
     * Message from a status-0 result, kept until the order query ends. onSuccess shows it and
     * onFailure passes it to onRedirect, and both then clear it.
     */
    private String lastPayMessage;
    /**
     * Once true, onSuccess skips the interrupt check for the rest of this controller's life.
     */
    private boolean skipInterrupt;

    public CashierPaymentController(FragmentActivity activity,
                                    NewCashierParams params,
                                    PaymentFlowCallback paymentCallback) {
        super(activity, params);
        this.paymentCallback = paymentCallback;
        // The router trace from the params selects the payment module that ResumeCallback is added
        // to. This happens once per controller.
        RouterManager2.forRouterRef(params.getCashierRouterTrace()).getPaymentModule().add(ResumeCallback.create(this));
    }

    static void notifyPaySuccess(CashierPaymentController controller) {
        controller.paymentCallback.onPaySuccess();
    }

    public final boolean handlePayResult(String payType, int status, PayResult payResult) {
        // Cleared first so that a completion signal recorded before this result cannot start a
        // second query through resumeQuery.
        needQueryOrder = false;
        if (TextUtils.isEmpty(payType)) {
            return false;
        }
        // With status 1, alipayhk_app queries the order. Any other channel asks for permissions,
        // and ReloadCallback then reports success whatever the grant outcome.
        if (status == 1) {
            if (TextUtils.equals(payType, "alipayhk_app")) {
                queryOrder();
            } else {
                PermissionUtils.requestPermission(getFragment(), ReloadCallback.create(this));
            }
        } else if (status == -1) {
            // With status -1, these seven channels query the order; for example, "wxpay" queries,
            // while a channel not listed goes to onFallback.
            if (TextUtils.equals(payType, "alipaysimple") ||
                    TextUtils.equals(payType, "unionflashpay") ||
                    TextUtils.equals(payType, "upsepay") ||
                    TextUtils.equals(payType, "alipaywap") ||
                    TextUtils.equals(payType, "wxpay") ||
                    TextUtils.equals(payType, "upmppay") ||
                    TextUtils.equals(payType, "alipayhk_app")) {
                queryOrder();
            } else {
                paymentCallback.onFallback();
            }
        } else if (status == 0) {
            // Saved before branching so that the query callbacks can show or forward it later.
            // Every channel listed for status -1 also queries here, and only the others redirect
            // at once.
            lastPayMessage = payResult.getMessage();
            if (TextUtils.equals(payType, "alipaysimple")) {
                queryOrder();
            } else if (TextUtils.equals(payType, "wxpay")) {
                queryOrder();
            } else if (TextUtils.equals(payType, "unionflashpay") ||
                    TextUtils.equals(payType, "upsepay") ||
                    TextUtils.equals(payType, "alipaywap") ||
                    TextUtils.equals(payType, "upmppay") ||
                    TextUtils.equals(payType, "alipayhk_app")) {
                queryOrder();
            } else {
                paymentCallback.onRedirect(lastPayMessage);
            }
        }
        // Any non-empty pay type returns true, including statuses other than 1, -1 and 0, which do
        // nothing.
        return true;
    }

    @Override
    public final void onEnd(int reqCode) {
        DialogController.of(getFragment()).dismiss();
    }

    @Override
    public final void onFailure(int reqCode, Exception exception) {
        // The order query failed: the pay result's message goes on as for a channel that is not
        // queried.
        paymentCallback.onRedirect(lastPayMessage);
        lastPayMessage = null;
    }

    @Override
    public final void onStart(int reqCode) {
        // onStart and onEnd bracket every request with a loading dialog.
        DialogController dialogController = DialogController.of(getFragment());
        dialogController.prepare();
        dialogController.show();
    }

    @Override
    public final void onPayResult(String s, int i, PayResult payResult) {
        handlePayResult(s, i, payResult);
    }

    @Override
    public final void onPayStart() {
    }

    public final void queryOrder() {
        // This object receives every callback of the request, each with request code 87.
        CashierRequestService service = RetrofitManager.getInstance().createService(CashierRequestService.class, this, 87);
        String tradeNo = getParams().getTradeNo();
        String payToken = getParams().getPayToken();
        String extraData = getParams().getExtraData();
        String version = "1";
        JsonParams jsonParams = JsonParams.create();
        // The statics value is added only when it is non-empty, so the JSON may be an empty
        // object.
        jsonParams.putIfNotEmpty("outer_business_statics", getParams().getExtraStatics());
        service.queryOrder(tradeNo, payToken, version, extraData, jsonParams.toJsonString(), getParams().getExtendTransmissionParams());
    }

    public final void resumeQuery() {
        // Runs only after ResumeCallback has set the flag. Clearing it first keeps repeated resume
        // calls from querying twice.
        if (needQueryOrder) {
            needQueryOrder = false;
            queryOrder();
        }
    }

    public final void setOrderInfo(PopWindowBean popWindowBean, CashierInfoBean cashierInfoBean) {
        payFlow = popWindowBean;
        orderInfo = cashierInfoBean;
    }

    public final void startPayment(String payType) {
        FragmentActivity activity = getFragment();
        // With a dead activity no channel is launched, so no pay result ever arrives.
        if (isActivityAlive(activity)) {
            PaymentChannelManager.getInstance()
                    .launchChannel(activity, payType, null, getParams().getTradeNo(), this);
        }
    }

    @Override
    public final void onSuccess(int callId, Object response) {
        if (response == null) {
            return;
        }
        FragmentActivity activity = getFragment();
        if (!isActivityAlive(activity)) {
            return;
        }
        EmptyCashierBean cashierBean = (EmptyCashierBean) response;
        // The saved pay message is shown once, before the interrupt checks, even when those checks
        // return early.
        if (!TextUtils.isEmpty(lastPayMessage)) {
            DialogUtils.showDialog(getFragment(), lastPayMessage, true);
            lastPayMessage = null;
        }
        if (this.skipInterrupt || !isActivityAlive(getFragment()) || paymentCallback == null) {
            return;
        }
        // The pop-up scene must be "interruptPay" and the order must list pay methods, otherwise
        // nothing more happens.
        if (payFlow == null || !"interruptPay".equals(payFlow.getPopScene())) {
            return;
        }
        if (orderInfo == null ||
                CollectionUtils.isCollectionEmpty(orderInfo.getPayInfo())) {
            return;
        }
        String selected = paymentCallback.getSelectedChannel();
        if (TextUtils.isEmpty(selected)) {
            return;
        }
        // Only an entry whose pay type equals the selected channel, which supports interrupt and
        // comes with pop detail info, reaches the callback. For example, if the selected channel
        // is "wxpay" and a matching entry supports interrupt, skipInterrupt is set from
        // isInterrupted().
        for (PayInfoBean payInfo : orderInfo.getPayInfo()) {
            if (payInfo == null ||
                    !TextUtils.equals(payInfo.getPayType(), selected) ||
                    !payInfo.isSupportInterrupt() ||
                    payFlow.getPopDetailInfo() == null) {
                continue;
            }
            if (CashierFragment.matchPopScene(payFlow, "interruptPay")) {
                skipInterrupt = paymentCallback.isInterrupted();
            }
        }
    }
}
