/*
 * Holds a flag for waiting on a timer, together with a Handler that clears it when a message whose
 * what is 2 arrives. The Handler keeps the guard only weakly, so a delayed message cannot keep the
 * guard alive. cancelTimeout removes pending messages of that kind and leaves the flag unchanged.
 */
package com.meituan.android.cashier.business;

import static com.dianping.codelog.Constants.CodelogUtils.isActivityAlive;

import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.meituan.android.cashier.newrouter.CashierFragmentHolder;
import com.meituan.android.cashier.newrouter.NewCashierParams;

import java.lang.ref.WeakReference;

public final class PayWaitGuard extends CashierFragmentHolder {
    private final TimeoutHandler timeoutHandler;
    private boolean waitingForTimer;

    public PayWaitGuard(FragmentActivity activity, NewCashierParams params) {
        super(activity, params);
        timeoutHandler = new TimeoutHandler(this);
    }

    public final boolean isPending() {
        return waitingForTimer;
    }

    public final void validateState() {
        FragmentActivity activity = getFragment();
        if (!isActivityAlive(activity)) {
            // throw null raises a NullPointerException, so callers get an exception when the
            // activity is not alive.
            throw null;
        }
    }

    public final void cancelTimeout() {
        Handler handler = this.timeoutHandler;
        if (handler != null) {
            handler.removeMessages(2);
        }
    }

    private static final class TimeoutHandler extends Handler {
        private final WeakReference<PayWaitGuard> guardRef;

        public TimeoutHandler(PayWaitGuard guard) {
            guardRef = new WeakReference<>(guard);
        }

        @Override
        public final void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            PayWaitGuard guard = guardRef.get();
            // If the guard has been collected, or the message has any other what, the message is
            // ignored.
            if (guard != null && msg.what == 2) {
                guard.waitingForTimer = false;
            }
        }
    }
}
