package com.meituan.android.cashier.utils;

import com.meituan.android.cashier.model.bean.RetainInfo;
import com.meituan.android.cashier.retrofit.CashierRequestService;
import com.meituan.android.paybase.retrofit.RequestCallback;
import com.meituan.android.paycommon.lib.retrofit.PayRetrofit;

import java.util.HashMap;

/**
 * Asks the pay server for the retain dialog of an order (cashier/retaininfo) and hands the answer
 * to its callback; after destroy no answer is handed on.
 */
public final class RetainInfoRequester implements RequestCallback {
    private static final int REQ_RETAIN_INFO = 1301;

    /** Hears the loaded retain info, or that it could not be had. */
    public interface Callback {
        void onRetainInfoLoaded(RetainInfo bean);

        void onRetainInfoFailed();
    }

    private Callback callback;

    public RetainInfoRequester(Callback callback) {
        this.callback = callback;
    }

    /** Sends the request; true when it was sent, so that the answer comes through the callback. */
    public boolean request(String tradeNo, String payToken, String installedApps, String fingerprint,
            String downgradeInfo, String extraData, String extDimStat, HashMap<String, String> extendParams) {
        if (callback == null) {
            return false;
        }
        PayRetrofit.getInstance().create(CashierRequestService.class, this, REQ_RETAIN_INFO)
                .retainInfo(tradeNo, payToken, installedApps, fingerprint, downgradeInfo, extraData, extDimStat,
                        extendParams == null ? new HashMap<>() : extendParams);
        return true;
    }

    public void destroy() {
        callback = null;
    }

    @Override
    public void onRequestStart(int requestCode) {
    }

    @Override
    public void onRequestSuccess(int requestCode, Object result) {
        if (callback != null) {
            callback.onRetainInfoLoaded((RetainInfo) result);
        }
    }

    @Override
    public void onRequestException(int requestCode, Exception exception) {
        if (callback != null) {
            callback.onRetainInfoFailed();
        }
    }

    @Override
    public void onRequestFinal(int requestCode) {
    }
}
