/*
 * Each path ends in one of three ways: a retain dialog is shown, RetainCallback.onExit is called,
 * or false is returned to the caller. tryShowRetain is the entry point. With remote retain
 * requests enabled, the decision moves to the requester's callbacks, which exit whenever
 * handleRetain declines. The dialog appears at most once per handler, and its buttons route back
 * through the static handleDismiss and logRetainConfirm.
 */
package com.meituan.android.cashier.newrouter.detainment;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.dianping.codelog.Constants;
import com.meituan.android.cashier.CashierColors;
import com.meituan.android.cashier.model.bean.RetainInfo;
import com.meituan.android.cashier.newrouter.CashierFragmentHolder;
import com.meituan.android.cashier.newrouter.NewCashierParams;
import com.meituan.android.cashier.utils.RetainInfoRequester;
import com.meituan.android.pay.desk.pack.DeskPackManager;
import com.meituan.android.paybase.common.dialog.BasicPayDialog;
import com.meituan.android.paybase.dialog.PayDialog;
import com.meituan.android.paycommon.lib.abtest.CashierAbTest;
import com.meituan.android.paycommon.lib.config.HkeConfig;

import java.util.Objects;

/**
 * Decides whether leaving the cashier shows a retain dialog, exits at once, or does nothing. It
 * uses the RetainInfo loaded by RetainInfoRequester or the one set through setBean.
 */
public final class RetainDialogHandler extends CashierFragmentHolder implements RetainInfoRequester.Callback {

    private final RetainCallback callback;
    private final RetainInfoRequester requester;
    private RetainInfo bean;
    /**
     * Set on first show and never cleared, so any later showRetainDialog call returns false.
     */
    private boolean dialogShown = false;
    /**
     * Current dialog, cleared by dismissDialog; tryShowRetain treats a non-null dialog that is
     * showing as already handled.
     */
    private PayDialog dialog;

    public RetainDialogHandler(final FragmentActivity fragment, final NewCashierParams params, final RetainCallback callback) {
        super(fragment, params);
        this.callback = callback;
        requester = new RetainInfoRequester(this);
    }

    private boolean handleRetain(final RetainInfo bean) {
        final FragmentActivity f = getFragment();
        // Invalid or missing info, or a dead activity, returns false, and the request callbacks
        // then exit.
        if (!Constants.CodelogUtils.isActivityAlive(f) || !RetainInfo.isValid(bean)) {
            return false;
        }
        // Under AB control, strategy b shows the dialog; any other strategy exits at once and
        // counts as handled.
        if (bean.isAbTestControlled()) {
            if (TextUtils.equals(CashierAbTest.getRetainStrategy(), "b")) {
                return showRetainDialog(bean);
            }
            callback.onExit();
            return true;
        }
        // Info without AB control shows a dialog only for the default, discount or guide types;
        // other types return false.
        if (bean.isDefaultType() || bean.isDiscountType() || bean.isGuideType()) {
            return showRetainDialog(bean);
        }
        return false;
    }

    private boolean showRetainDialog(@NonNull final RetainInfo bean) {
        if (dialogShown) {
            return false;
        }
        final PayDialog.Builder builder = new BasicPayDialog.Builder(getFragment());
        Objects.requireNonNull(bean);
        builder.setTitle(null);
        builder.setMessage(null);
        builder.setLeftButton(bean.getLeftButtonText(), PromptDismissListener.create(this));
        builder.setRightButton(bean.getRightButtonText(), RetainConfirmListener.create(this, bean));
        builder.setButtonTextColor(ContextCompat.getColor(getFragment(), CashierColors.cashier__color));
        if (bean.isDefaultType() || bean.isGuideType() || bean.isDiscountType()) {
            builder.setOnCloseListener(ExitLogListener.create(this, bean));
        }

        dialog = builder.build();
        dialog.show();
        dialogShown = true;

        return true;
    }

    static void handleDismiss(final RetainDialogHandler handler) {
        // Exit is signalled before the dialog is dismissed and the field cleared.
        handler.callback.onExit();
        handler.dismissDialog();
    }

    static void logRetainConfirm(final RetainDialogHandler handler, final RetainInfo bean) {
        DeskPackManager.getInstance().recordScene(handler.getFragment(), "cashier_retain");
        Objects.requireNonNull(bean);
    }

    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public final RetainDialogHandler setBean(final RetainInfo bean) {
        this.bean = bean;
        return this;
    }

    @Override
    public final void onRetainInfoLoaded(final RetainInfo bean) {
        // A false result here, such as a dialog that was already shown once, becomes an exit.
        if (!handleRetain(bean)) {
            callback.onExit();
        }
    }

    @Override
    public final void onRetainInfoFailed() {
        // On failure the bean set through setBean is used instead, so with no such bean this goes
        // straight to onExit.
        if (!handleRetain(bean)) {
            callback.onExit();
        }
    }

    /**
     * A dialog that is already showing counts as handled. With retain requests enabled, the
     * requester's return value is the result, and the decision comes later through
     * onRetainInfoLoaded or onRetainInfoFailed, which exit where no dialog takes the exit.
     */
    public final boolean tryShowRetain() {
        if (dialog != null && dialog.isShowing()) {
            return true;
        }
        final NewCashierParams cp;
        if (CashierAbTest.isRetainRequestEnabled()) {
            cp = getParams();
            // Sends the trade number, pay token, installed apps as a string, the fingerprint and
            // the remaining cashier params.
            return requester.request(cp.getTradeNo(), cp.getPayToken(), String.valueOf(cp.getInstalledApps()),
                    HkeConfig.getInstance().getFingerprint(), cp.getDowngradeInfo(), cp.getExtraData(), cp.getExtDimStat(),
                    cp.getExtendTransmissionParams());
        }
        // Without requests, the bean from setBean decides now, and a false result is returned
        // without calling onExit.
        return handleRetain(bean);
    }

    /**
     * Dismisses any open dialog and destroys the requester.
     */
    public final void release() {
        dismissDialog();
        requester.destroy();
    }
}
