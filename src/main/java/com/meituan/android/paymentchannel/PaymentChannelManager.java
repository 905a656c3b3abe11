package com.meituan.android.paymentchannel;

import android.app.Activity;

import com.meituan.android.paybase.moduleinterface.payment.PayActionListener;
import com.meituan.android.paybase.moduleinterface.payment.PayResult;
import com.meituan.android.paybase.moduleinterface.payment.Payer;
import com.meituan.android.paymentchannel.payers.AlipayHkPayer;
import com.meituan.android.paymentchannel.payers.CreditPayer;
import com.meituan.android.paymentchannel.payers.DcepPayer;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Starts a payment in a channel and hands its result back. A channel is the payer of its pay
 * type: the digital-currency wallet, AlipayHK and credit payers here, or one registered for the
 * type. The page's listener hears the start, then the result the payer reports (status 1 paid,
 * 0 failed, -1 cancelled).
 */
public final class PaymentChannelManager {
    private static final PaymentChannelManager INSTANCE = new PaymentChannelManager();
    private final Map<String, Class<? extends Payer>> payers = new HashMap<>();
    private final WeakHashMap<Activity, Payment> payments = new WeakHashMap<>();

    private static final class Payment {
        final PayActionListener listener;

        Payment(PayActionListener listener) {
            this.listener = listener;
        }
    }

    private PaymentChannelManager() {
        payers.put("dcep", DcepPayer.class);
        payers.put("alipayhk_app", AlipayHkPayer.class);
        payers.put("credit", CreditPayer.class);
    }

    public static PaymentChannelManager getInstance() {
        return INSTANCE;
    }

    private Payer payerFor(String payType) {
        Class<? extends Payer> clazz = payers.get(payType);
        if (clazz != null) {
            try {
                return clazz.newInstance();
            } catch (ReflectiveOperationException e) {
                return null;
            }
        }
        List<Payer> registered = ServiceLoader.loadServices(Payer.class, payType);
        return registered == null || registered.isEmpty() ? null : registered.get(0);
    }

    public void launchChannel(Activity activity, String payType, String payData, String tradeNo, PayActionListener listener) {
        synchronized (payments) {
            payments.put(activity, new Payment(listener));
        }
        if (listener != null) {
            listener.onPayStart();
        }
        Payer payer = payerFor(payType);
        if (payer == null) {
            PayResult result = new PayResult();
            result.setErrorMessage("unsupported pay type: " + payType);
            notifyPayResult(activity, payType, 0, result);
            return;
        }
        payer.pay(activity, payData, tradeNo);
    }

    /**
     * Hands a channel's result to the page that started the payment, once, under the channel's
     * pay type (the cashier's listeners choose their handling by it).
     */
    public void notifyPayResult(Activity activity, String payType, int status, PayResult result) {
        Payment payment;
        synchronized (payments) {
            payment = payments.remove(activity);
        }
        if (payment != null && payment.listener != null) {
            PayResult payResult = result == null ? new PayResult() : result;
            payResult.setStatus(status);
            payment.listener.onPayResult(payType, status, payResult);
        }
    }
}
