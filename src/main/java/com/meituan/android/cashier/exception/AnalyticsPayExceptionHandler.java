package com.meituan.android.cashier.exception;

import com.meituan.android.cashier.activity.MTCashierActivity;
import com.meituan.android.paybase.common.analyse.AnalyseReporter;
import com.meituan.android.paybase.retrofit.PayApiException;

public class AnalyticsPayExceptionHandler extends PayExceptionHandler {

    protected AnalyticsPayExceptionHandler(MTCashierActivity activity) {
        super(activity);
    }

    /**
     * Handles the exception with a new handler for the activity, reporting it first.
     *
     * @param activity the cashier activity
     * @param exception the exception to handle
     */
    public static void handle(MTCashierActivity activity, Exception exception) {
        // A fresh handler is built for each call and holds only the activity, so nothing carries
        // over between exceptions.
        new AnalyticsPayExceptionHandler(activity).handleException(exception);
    }

    @Override
    protected final void reportPayException(Exception e) {
        // Stays 0 for exceptions other than PayApiException, so their event's code field reads
        // "0".
        int errCode = 0;
        if (e instanceof PayApiException) {
            errCode = ((PayApiException) e).getCode();
        }
        AnalyseReporter.ParamsBuilder analyseParams = new AnalyseReporter.ParamsBuilder();
        analyseParams.add("pay_type", getPayType());
        analyseParams.add("code", "" + errCode);
        analyseParams.add("message", e.getMessage());
        AnalyseReporter.reportBusinessEvent("b_afd0sd11", analyseParams.build());
    }
}
