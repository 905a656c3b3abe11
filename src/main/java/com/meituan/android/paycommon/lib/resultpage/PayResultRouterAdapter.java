/*
 * Router adapter that opens the payment-result marketing half-page as a hybrid page and reports
 * its outcome through routerLoadCallback. load builds render JSON and a deep-link Intent from the
 * request's business data, then starts it with request code 100. onActivityResult then either
 * reports a load failure or completes the route with a PayRouteResult of type
 * "router_type_pay_result". check rejects only a null request, and handleLoadResult forwards load
 * results to the same callback.
 */
package com.meituan.android.paycommon.lib.resultpage;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.meituan.android.neohybrid.container.NeoFragmentRegistry;
import com.meituan.android.paybase.common.analyse.cat.CatAnalytics;
import com.meituan.android.paybase.config.PayConfig;
import com.meituan.android.paybase.payrouter.callback.PayRouterCallback;
import com.meituan.android.paybase.utils.GsonUtils;
import com.meituan.android.paycommon.lib.config.HkeConfig;
import com.meituan.android.paycommon.lib.coupon.model.CouponInfo;
import com.meituan.android.paycommon.lib.fragment.HalfPageMarketingDialogFragment;
import com.meituan.android.payrouter.adapter.PayRouterAdapterInterface;
import com.meituan.android.payrouter.load.RouterLoadResultData;
import com.meituan.android.payrouter.router.RouterRequestData;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;
import org.json.JSONTokener;

public class PayResultRouterAdapter extends PayRouterAdapterInterface {

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The extras map carries the request code so the completed route result records which
        // request it answers; resultCode and the raw Intent are passed in unchanged.
        HashMap<String, Serializable> hashMap = new HashMap<>();
        hashMap.put("requestCode", requestCode);

        PayRouterCallback.PayRouteResult payRouteResult = new PayRouterCallback.PayRouteResult("router_type_pay_result", resultCode, hashMap, intent);
        if (this.routerLoadCallback != null) {

            // 703710 表示 neo 页面降级
            if (resultCode == 703710) {
                this.routerLoadCallback.onLoadResult(new RouterLoadResultData(RouterLoadResultData.LoadResultCode.ROUTER_LOAD_FAIL, "neo downgrade"));
            } else {
                this.routerLoadCallback.onCompletion(payRouteResult);
            }
        } else {
            // Without a callback the result is only logged and goes nowhere else.
            logError("RouterLoadCallback for resultCallback is null");
        }
    }

    /**
     * 支付结果ROUTER执行的主方法
     *
     * @param routerRequestData 路由请求数据
     */
    @Override
    public final void load(RouterRequestData routerRequestData) {
        // A null request fails through the callback, or throws IllegalStateException when no
        // callback is set.
        if (routerRequestData == null) {
            if (this.routerLoadCallback == null) {
                throw new IllegalStateException("cannot find available routerLoadCallback");
            }
            this.routerLoadCallback.onLoadResult(new RouterLoadResultData(RouterLoadResultData.LoadResultCode.ROUTER_LOAD_FAIL, "routerRequest Data is empey"));

        } else {
            // 打开营销弹窗 hybrid 框架
            Map<String, Serializable> businessData = routerRequestData.getBusinessData();
            // Each entry is cast directly: a value of another type throws ClassCastException,
            // while a missing entry gives null.
            CouponInfo couponInfo = (CouponInfo) businessData.get("promotion");
            String transId = (String) businessData.get("transId");
            String backgroundColor = (String) businessData.get("backgroundcolor");
            String tradeNo = (String) businessData.get("mTradeNo");

            String scene = "pay_result";
            String hybridId = "marketing_halfpage_dialog";
            // Registers the fragment class under "pay_result", the same value sent as neo_scene
            // below.
            NeoFragmentRegistry.register("pay_result", HalfPageMarketingDialogFragment.class);
            Intent intent = new Intent("android.intent.action.VIEW");
            // 构造渲染的数据
            JSONObject renderJSONObject = new JSONObject();
            // Any exception here is only logged with an empty message; renderJSONObject keeps
            // whatever was put before the failure and is still sent.
            try {
                Gson gson = GsonUtils.getFixedNumberGson();
                Objects.requireNonNull(couponInfo);
                renderJSONObject.put("dynamicLayout", new JSONTokener(gson.toJson((Object) null)).nextValue());
                JSONObject extraRenderInfo = new JSONObject();
                extraRenderInfo.put("tradeNo", tradeNo);
                // Millisecond timestamp taken when the render data is built.
                extraRenderInfo.put("stat_time", System.currentTimeMillis());
                if (!TextUtils.isEmpty(transId)) {
                    extraRenderInfo.put("trans_id", transId);
                }
                String mFinalFeeText = couponInfo.getFinalFeeText();
                if (!TextUtils.isEmpty(mFinalFeeText)) {
                    renderJSONObject.put("finalFeeText", mFinalFeeText);
                }
                renderJSONObject.put("extraInfo", extraRenderInfo);
            } catch (Exception e) {
                CatAnalytics.logError("HalfPageMarketingUtils", "");

            }
            // The extra key is "marketing_halfpage_dialog_render_data", built from the hybrid id
            // plus a suffix.
            com.meituan.android.neohybrid.NeoIntentHelper.putExtraData(intent, hybridId + "_render_data", renderJSONObject.toString());

            Uri.Builder builder = Uri.parse("meituanpayment://hybrid_cashier/launch").buildUpon();

            builder.appendQueryParameter("neo_scene", scene);
            // A missing promotion is only logged by the catch above, but this check throws
            // NullPointerException out of load before the page is started.
            Objects.requireNonNull(couponInfo);
            builder.appendQueryParameter("loading_duration", "0");
            builder.appendQueryParameter("enable_loading", "1");
            builder.appendQueryParameter("d_loadingcancel", "1");
            builder.appendQueryParameter("d_loadingtimeout", "1");
            builder.appendQueryParameter("member_id", com.meituan.android.paybase.set.PaySettings.getMemberId());
            builder.appendQueryParameter("zone_user_id", PayConfig.getInstance().getProvider().getPayUserID());
            builder.appendQueryParameter("backgroundcolor", TextUtils.isEmpty(backgroundColor) ? "" : backgroundColor);
            builder.appendQueryParameter("modal", "1");
            builder.appendQueryParameter("url", null);
            builder.appendQueryParameter("from", "payRouter");

            intent.setData(builder.build());
            // Limits the Intent to this app's own package, so the deep link resolves only within
            // it.
            intent.setPackage(HkeConfig.getContext().getApplicationContext().getPackageName());
            // The result arrives in onActivityResult, which puts requestCode 100 into the result
            // map.
            startActivityForResult(intent, 100);
        }
    }

    /**
     * 结果处理结束后的主方法
     */
    @Override
    public final void handleLoadResult(RouterLoadResultData routerLoadResultData) {
        if (this.routerLoadCallback != null) {

            this.routerLoadCallback.onLoadResult(routerLoadResultData);
        } else {
            logError("RouterCallback for loadCallback is null");
        }
    }

    @Override
    public final PayRouterAdapterInterface.CheckResult check(RouterRequestData routerRequestData) {
        // Only null is rejected; the business data entries are not checked here, so bad entries
        // surface later in load.
        return routerRequestData == null ? PayRouterAdapterInterface.CheckResult.fail("") : PayRouterAdapterInterface.CheckResult.success("");

    }
}
