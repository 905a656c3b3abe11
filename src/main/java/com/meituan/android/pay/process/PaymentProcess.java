package com.meituan.android.pay.process;

import androidx.fragment.app.FragmentActivity;

import com.meituan.android.pay.activity.PayActivity;
import com.meituan.android.pay.model.bean.CashDeskInfoBean;
import com.meituan.android.pay.utils.PayProcessUtils;

/**
 * The payment running in one screen, registered for it so that its steps find it
 * (PayProcessUtils.getPayProcess).
 */
public abstract class PaymentProcess implements PayProcess {

    protected final FragmentActivity activity;
    private CashDeskInfoBean deskInfo;
    private boolean finished;

    protected PaymentProcess(FragmentActivity activity) {
        this.activity = activity;
        PayProcessUtils.register(activity, this);
    }

    /** The kind of payment: "native", "sign" or "around". */
    public abstract String getType();

    /** Starts the payment for a desk the pay server answered. */
    public void start(CashDeskInfoBean deskInfo) {
        this.deskInfo = deskInfo;
    }

    public final CashDeskInfoBean getDeskInfo() {
        return deskInfo;
    }

    public final boolean isFinished() {
        return finished;
    }

    @Override
    public void finishPay(int status, boolean showResult, Object extra) {
        if (finished) {
            return;
        }
        finished = true;
        PayActivity.finishWithStatus(activity, status, extra instanceof String ? (String) extra : null);
    }
}
