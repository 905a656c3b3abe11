/*
 * Gathers four parameter groups (cashier, tech, verify, report) for one cashier request and merges
 * them into flat maps. create builds every group at once, so their values are a snapshot of that
 * moment. toParams and toRequest then merge each group's own map in the same fixed order, cashier
 * first and report last. The two forms use different key sets per group, and the report group adds
 * nothing to the request form.
 */
package com.meituan.android.cashier.data.params;

import com.meituan.android.cashier.bean.CashierParams;
import com.meituan.android.pay.base.utils.ParamMaps;

import java.util.Map;

public final class CashierRequestParams {
    private GlobalCashierParams cashierParams;
    private GlobalTechParams techParams;
    private GlobalVerifyParams verifyParams;
    private GlobalReportParams reportParams;

    public static CashierRequestParams create(CashierParams params) {
        CashierRequestParams requestParams = new CashierRequestParams();
        requestParams.cashierParams = GlobalCashierParams.newInstance(params);
        requestParams.techParams = GlobalTechParams.newInstance();
        requestParams.verifyParams = GlobalVerifyParams.newInstance();
        requestParams.reportParams = GlobalReportParams.newInstance();
        return requestParams;
    }

    /**
     * Uses each group's toParams form, so tech values appear here as device_rooted and
     * device_install_apps but as rooted and installed_apps in toRequest.
     */
    public final Map<String, Object> toParams() {
        ParamMaps.ParamMapBuilder<Object> paramBuilder = ParamMaps.newBuilder();
        paramBuilder.putAll(cashierParams.toParams());
        paramBuilder.putAll(techParams.toParams());
        paramBuilder.putAll(verifyParams.toParams());
        paramBuilder.putAll(reportParams.toParams());
        return paramBuilder.build();
    }

    public final Map<String, Object> toRequest() {
        ParamMaps.ParamMapBuilder<Object> builder = ParamMaps.newBuilder();
        builder.putAll(cashierParams.toRequest());
        builder.putAll(techParams.toRequest());
        builder.putAll(verifyParams.toRequest());
        builder.putAll(reportParams.toRequest());
        return builder.build();
    }

    /**
     * The params a pre-display request made for the cashier carries: the request form, as a new
     * map the caller may add to.
     */
    public final Map<String, Object> getExtraParams() {
        return toRequest();
    }
}
