/*
 * Shows the bank guide dialog for a CashierInfoBean given through setBean, and acts as that
 * dialog's listener. A close click reports onClose. A guide-open click with a url runs
 * GuideOpenTask under TryUtils, which reports onResult on success, while CashierDialogErrorHandler
 * turns a failure into onClose. setBean has to be called before showDialog, or showDialog returns
 * false. The RequestCallback methods are empty, so request events routed here have no effect.
 */
package com.meituan.android.cashier.newrouter.cashierdialog;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.dianping.codelog.Constants;
import com.meituan.android.cashier.dialog.CashierPopupController;
import com.meituan.android.cashier.dialogfragment.BankNppayGuideDialogFragment;
import com.meituan.android.cashier.model.bean.BankNppayGuideBean;
import com.meituan.android.cashier.model.bean.CashierInfoBean;
import com.meituan.android.cashier.newrouter.CashierFragmentHolder;
import com.meituan.android.cashier.newrouter.NewCashierParams;
import com.meituan.android.cashier.util.CashierLogger;
import com.meituan.android.paybase.retrofit.RequestCallback;
import com.meituan.android.paybase.utils.TryUtils;
import com.meituan.android.payrouter.utils.ProxyFactory;

import java.io.Serializable;
import java.util.HashMap;

public final class CashierDialogHandler extends CashierFragmentHolder
        implements RequestCallback, CashierPopupController.OnGuideClickListener {

    /**
     * Can be null as passed to the constructor; dispatches go through resolveCallback, not this
     * field.
     */
    private final CashierDialogCallback callback;
    /**
     * Stays null until setBean is called, and showDialog refuses to show while it is null.
     */
    private CashierInfoBean bean;

    public CashierDialogHandler(FragmentActivity fragment, NewCashierParams params, CashierDialogCallback callback) {
        super(fragment, params);
        this.callback = callback;
    }

    @Override
    public final void onRequestStart(int reqCode) {}

    @Override
    public final void onRequestSuccess(int resCode, Object resultObj) {}

    @Override
    public final void onRequestException(int reqCode, Exception exception) {}

    @Override
    public final void onRequestFinal(int reqCode) {}

    /**
     * Every callback dispatch in this package goes through here, handing the interface and the
     * possibly null field to ProxyFactory.createProxyIfNull.
     */
    final CashierDialogCallback resolveCallback() {
        return ProxyFactory.createProxyIfNull(CashierDialogCallback.class, callback);
    }

    @Override
    public final void onClickClose(CashierInfoBean data) {
        resolveCallback().onClose();
    }

    @Override
    public final void onClickGuideOpen(@Nullable String url) {
        // A null or empty url has nothing to parse, so the flow ends as a close.
        if (TextUtils.isEmpty(url)) {
            resolveCallback().onClose();
            return;
        }

        final TryUtils.ThrowingRunnable<Throwable> task = GuideOpenTask.create(this, url);
        final TryUtils.ExceptionHandler2 errorHandler = CashierDialogErrorHandler.create(this);

        // The task runs inside TryUtils; a failure is passed to the error handler, which reports
        // onClose, and is then logged under this method's tag.
        final TryUtils.TryResult<Throwable> tryResult = TryUtils.tryRunVoid(task);
        tryResult.handleFailure(errorHandler);
        tryResult.logFailure("CashierDialogHandler_onClickGuideOpen");
    }

    /**
     * Carries the launch url and request parameters built by GuideOpenTask to onResult; it is
     * Serializable so it can be put into a Bundle or Intent.
     */
    @Keep
    public static class Result implements Serializable {
        private String url;
        private HashMap<String, String> requestParams;

        public Result(String url, HashMap<String, String> requestParams) {
            this.url = url;
            this.requestParams = requestParams;
        }

        public HashMap<String, String> getRequestParams() {
            return requestParams;
        }

        public String getUrl() {
            return url;
        }

        public void setRequestParams(HashMap<String, String> requestParams) {
            this.requestParams = requestParams;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * 显示代扣弹窗<br/>
     *
     * @return 是否显示成功
     */
    public final boolean showDialog() {
        final FragmentActivity f = getFragment();
        // Returns false with nothing shown if the activity is gone, no bean was set, or the guide
        // has no submit url.
        if (!Constants.CodelogUtils.isActivityAlive(f)
                || bean == null // 数据未就绪，不能展示代扣弹窗
                || !BankNppayGuideBean.hasSubmitUrl(bean.getBankNppayGuide())) {
            return false;
        }
        final BankNppayGuideDialogFragment dialogFragment = BankNppayGuideDialogFragment.newInstance(bean);
        dialogFragment.setListener(this);
        // The fragment can come back without arguments; a fresh Bundle is attached so the cashier
        // params can still be stored next to whatever newInstance put there.
        Bundle args = dialogFragment.getArguments();
        if (args == null) {
            args = new Bundle();
            dialogFragment.setArguments(args);
        }
        args.putSerializable("CashierParams", getParams());
        dialogFragment.show(f.getSupportFragmentManager());
        CashierLogger.log(getParams().getCashierRouterTrace(), "打车代扣展示成功");
        return true;
    }

    /**
     * Returns this for chaining, e.g. setBean(bean).showDialog().
     */
    public final CashierDialogHandler setBean(final CashierInfoBean bean) {
        this.bean = bean;
        return this;
    }
}
