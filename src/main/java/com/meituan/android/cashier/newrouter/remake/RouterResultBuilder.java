/*
 * Assembles a router outcome as an Intent of extras plus a code and message, then delivers it to a
 * router adapter in one of two ways. Setters and status methods are chained on the builder.
 * dispatch sends a DowngradeData, built from the downgrade type, reason and extras, to the
 * adapter's onDowngrade. finish sends a RouterResult of code, message and intent to onResult.
 * Neither delivery runs when no adapter is set.
 */
package com.meituan.android.cashier.newrouter.remake;

import android.content.Intent;
import android.text.TextUtils;

import com.meituan.android.paycommon.lib.coupon.model.CouponInfo;
import com.meituan.android.payrouter.remake.modules.decision.data.DowngradeData;
import com.meituan.android.payrouter.remake.result.RouterResult;
import com.meituan.android.payrouter.remake.router.adapter.AbstractRouterAdapter;
import com.meituan.android.payrouter.remake.router.adapter.AdapterRouterContext;
import com.meituan.android.payrouter.remake.router.context.RouterContext;
import com.meituan.android.payrouter.remake.router.context.RouterResultCallback;

public final class RouterResultBuilder {

    /**
     * Collects every extra, including the status and downgrade info, for both delivery paths.
     */
    private final Intent resultIntent = new Intent();
    private AbstractRouterAdapter router;
    private String downgradeReason;
    private String downgradeType;
    private String resultMessage;
    /**
     * Stays 0, and the message stays null, unless success, cancel or fail is called.
     */
    private int resultCode;

    private RouterResultBuilder(){}

    public static RouterResultBuilder forAdapter(AbstractRouterAdapter router){
        RouterResultBuilder builder = new RouterResultBuilder();
        builder.router = router;
        return builder;
    }

    public static RouterResultBuilder forContext(RouterContext routerContext){
        RouterResultBuilder builder = new RouterResultBuilder();
        // Requires an AdapterRouterContext; any other context fails the cast.
        builder.router = ((AdapterRouterContext) routerContext).getAdapter();
        return builder;
    }

    /**
     * Each status method sets the code, the message and the status extra together. A later status
     * call overwrites an earlier one, and setResultMessage after them replaces only the message.
     */
    public final RouterResultBuilder cancel(){
        this.resultCode = 400;
        this.resultMessage = "cancel";
        putExtra("status", "cancel");
        return this;
    }

    public final RouterResultBuilder setDowngradeReason(String reason){
        this.downgradeReason = reason;
        return this;
    }

    public final RouterResultBuilder setDowngradeType(String type){
        this.downgradeType = type;
        return this;
    }

    public final RouterResultBuilder setResultMessage(String msg){
        this.resultMessage = msg;
        return this;
    }

    public final RouterResultBuilder setDowngradeInfo(String downgradeInfo){
        putExtra("downgrade_info", downgradeInfo);
        return this;
    }

    public final RouterResultBuilder putExtra(String key, String value){
        // Pairs with an empty key or a null value are dropped without notice.
        if (!TextUtils.isEmpty(key) && value != null){
            resultIntent.putExtra(key, value);
        }
        return this;
    }

    public final RouterResultBuilder putPromotion(CouponInfo couponInfo){
        if (!TextUtils.isEmpty("promotion") && couponInfo != null){
            resultIntent.putExtra("promotion", couponInfo);
        }
        return this;
    }

    public final RouterResultBuilder fail(){
        this.resultCode = 500;
        this.resultMessage = "fail";
        putExtra("status", "fail");
        return this;
    }

    public final RouterResultBuilder success(){
        this.resultCode = 200;
        this.resultMessage = "success";
        putExtra("status", "success");
        return this;
    }

    public final void dispatch(){
        if (router != null){
            DowngradeData downgradeData = DowngradeData.create(downgradeType, downgradeReason);
            // The extras travel with the downgrade, so the status and downgrade info set earlier
            // reach the adapter.
            downgradeData.setDowngradeExtras(resultIntent.getExtras());
            router.onDowngrade(downgradeData);
        }
    }

    public final void finish(){
        RouterResultCallback finalRouter = router;
        if (finalRouter != null){
            finalRouter.onResult(RouterResult.newResult(resultCode, resultMessage, resultIntent));
        }
    }
}
