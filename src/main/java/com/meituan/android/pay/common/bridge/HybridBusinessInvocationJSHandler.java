/*
 * Handles the page's request to open a business page in a container and relays that page's outcome
 * back to the caller. exec checks the arguments and looks up the remote config for the scene. It
 * then builds a launch intent, either through the Neo container builder or through a scheme VIEW
 * intent that carries init_params, and starts it for result. onActivityResult turns the
 * container's result into the JS callback. Every failure goes through jsCallbackError, which also
 * reports the code, message and requestUrl.
 */
package com.meituan.android.pay.common.bridge;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.dianping.logreportswitcher.utils.LogReportUtils;
import com.dianping.titans.utils.StorageUtil;
import com.google.gson.JsonObject;
import com.meituan.android.pay.base.config.ConfigRegistry;
import com.meituan.android.pay.common.bridge.bean.BridgeRequestBean;
import com.meituan.android.pay.common.component.container.PayContainerIntentBuilder;
import com.meituan.android.pay.common.data.params.GlobalNbParams;
import com.meituan.android.paybase.common.analyse.cat.CatReporter;
import com.meituan.android.paybase.config.PayConfig;
import com.meituan.android.paybase.moduleinterface.FinanceJsHandler;
import com.meituan.android.paybase.set.PaySettings;
import com.meituan.android.paybase.utils.PayLogger;
import com.meituan.android.paybase.utils.TryUtils;
import com.meituan.android.paybase.webview.jshandler.PayBaseJsHandler;
import com.meituan.android.paycommon.lib.hybrid.remote.BusinessInvocationLoader;
import com.meituan.android.paycommon.lib.hybrid.remote.HybridRemoteConfig;
import com.meituan.android.neohybrid.protocol.utils.NeoHybridDeviceInfo;
import com.meituan.android.neohybrid.util.gson.GsonProvider;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HybridBusinessInvocationJSHandler extends PayBaseJsHandler implements FinanceJsHandler {
    /**
     * Set in exec only after scene, url and business params pass the check; failures raised before
     * that report whatever value it held, initially null.
     */
    private String requestUrl;

    @Override
    public final void exec() {
        super.exec();
        JSONObject argsJson = jsBean().argsJson;
        // Without arguments nothing is parsed, and the call fails with 20101.
        if (argsJson == null) {
            jsCallbackError(20101, "请求参数为空");
            return;
        }

        // 解析
        BridgeRequestBean parsedRequest = (BridgeRequestBean) TryUtils.tryRunOrDefault(
                BusinessInvocationArgsParser.forArgs(argsJson), new BridgeRequestBean()).getValue();

        // The bean comes from TryUtils with a fresh BridgeRequestBean as the fallback value;
        // whichever bean results, the field check below decides whether the call goes on.
        final Activity activity = jsHost().getActivity();
        final String scene = parsedRequest.getScene();
        String url = parsedRequest.getUrl();
        JsonObject businessParams = parsedRequest.getBusinessParams();

        // An empty string counts as missing for scene and url, while businessParams only has to be
        // non-null, so an empty JSON object passes.
        if (TextUtils.isEmpty(scene) || TextUtils.isEmpty(url) || businessParams == null) {
            jsCallbackError(20101, "请求参数缺失");
            return;
        }

        // Keeps the caller's url before the bridge query parameters are appended. For example,
        // "/page?a=1" with scene "s" becomes
        // "/page?a=1&source_bridge=pay.hybridBusinessInvocation&bridge_scene=s" for the container.
        this.requestUrl = url;

        // 拼接url（增加 source_bridge，bridge_scene 字段）
        url = Uri.parse(url).buildUpon()
                .appendQueryParameter("source_bridge", getMethodName())
                .appendQueryParameter("bridge_scene", scene)
                .build().toString();

        JsonObject transmissionData = parsedRequest.getTransmissionData();
        final String nsf = parsedRequest.getNsf();
        boolean openRefresh = parsedRequest.isOpenRefresh();

        // Config is found by scene through the BusinessInvocationLoader component; an unknown
        // scene stops the call with 20101 before anything is logged or launched.
        HybridRemoteConfig config = ConfigRegistry.getComponent(BusinessInvocationLoader.class).findConfig(scene);
        if (config == null) {
            jsCallbackError(20101, "配置参数异常");
            return;
        }
        final String container = config.getContainer();

        // The start event is logged before the activity check, so a start event can be followed by
        // a 20102 failure.
        HashMap<String, Object> statParams = new HashMap<>();
        statParams.put("scene", scene);
        statParams.put("url", url);
        statParams.put("container", container);
        LogReportUtils.logEvent("b_pay_hybrid_business_invocation_start_sc",statParams);

        if (activity == null) {
            jsCallbackError(20102, "页面加载失败");
            return;
        }

        // 打开容器
        Intent intent;
        // Read once, so the stored value and the tti_start_time extra below are the same number.
        final long ttiStartTime = System.currentTimeMillis();

        // 保存下数据
        if (activity != null) {
            StorageUtil.putSharedValue(activity, "hybrid_business_invocation_start_time", String.valueOf(ttiStartTime), 0);
        }

        // Only the exact, case-sensitive string "neo" takes the builder path; any other container
        // value, null included, falls through to the scheme intent.
        if ("neo".equals(config.getContainer())) {
            // Neo容器打开
            PayContainerIntentBuilder neoIntentBuilder = PayContainerIntentBuilder.create(scene);
            neoIntentBuilder.withUrl(url);
            // The page receives the same wrapped parameters that buildParams produces for the
            // scheme branch.
            neoIntentBuilder.withBusinessParams(buildParams(businessParams, transmissionData));

            // 增加nsf埋点能力
            if (!TextUtils.isEmpty(nsf)) {
                PayContainerIntentBuilder.NsfPlugin plugin = neoIntentBuilder.ensureNsfPlugin();
                plugin.setNsfUrl(nsf);
                HashMap<String, Object> params = new HashMap<>();
                // businessParams is turned into a map through TryUtils; a null result becomes an
                // empty map, so the nsf params still get the fixed keys.
                Map<String, Object> tmpParams = (Map<String, Object>) TryUtils.tryRun(JsonToMapParser.create(this, businessParams)).getValue();
                if (tmpParams == null) {
                    tmpParams = new HashMap<>();
                }
                JsonObject tmpMap = null;
                // ext_dim_stat is parsed only when present with a non-empty string form; a parse
                // RuntimeException leaves tmpMap null, and it is then replaced by an empty object.
                // For example, "{\"k\":\"v\"}" ends up as {"k":"v","isNeo":true}.
                if (tmpParams.containsKey("ext_dim_stat") && tmpParams.get("ext_dim_stat") != null && !TextUtils.isEmpty(tmpParams.get("ext_dim_stat").toString())) {
                    try {
                        tmpMap = GsonProvider.getGson().fromJson(tmpParams.get("ext_dim_stat").toString(), JsonObject.class);
                    } catch (RuntimeException e) {
                        tmpMap = null;
                    }
                }
                if(tmpMap == null){
                    tmpMap = new JsonObject();
                }
                tmpMap.addProperty("isNeo", true);
                // Order matters: business fields go in first, then ext_dim_stat is overwritten
                // with the re-serialized object, then the fixed keys, and GlobalNbParams last, so
                // its keys win on a clash.
                params.putAll(tmpParams);
                params.put("ext_dim_stat", GsonProvider.getGson().toJson(tmpMap));
                params.put("neo_nsf", 1);
                params.put("member_id", PaySettings.getMemberId());
                params.put("zone_user_id", PayConfig.getInstance().getPayProvider().getPayUserID());
                params.put("has_touchid", NeoHybridDeviceInfo.hasTouchId());
                params.putAll(GlobalNbParams.newInstance().toParams());
                plugin.addNsfParams(params);
            }

            intent = neoIntentBuilder.buildIntent();
        } else {
            // 默认通过 scheme 方式打开
            Uri.Builder builder = Uri.parse("meituanpayment://container/launch").buildUpon();
            builder.appendQueryParameter("type", "hybridBusinessInvocation");

            intent = new Intent("android.intent.action.VIEW", builder.build());
            // Restricts resolution to the host app's own package.
            intent.setPackage(activity.getPackageName());
            // HybridObtainInitParamsJSHandler later hands this string back to the page inside the
            // container.
            intent.putExtra("init_params", buildParams(businessParams, transmissionData).toString());
        }

        // common
        intent.putExtra("scene", scene);
        // These extras are set on both branches; url is the decorated one carrying source_bridge
        // and bridge_scene.
        intent.putExtra("url", url);
        intent.putExtra("container", config.getContainer());
        intent.putExtra("load_timeout", config.getLoadTimeout());
        intent.putExtra("reload_timeout", config.getReloadTimeout());
        intent.putExtra("open_refresh", openRefresh);
        intent.putExtra("tti_start_time", ttiStartTime);

        // Request code 43707 is what onActivityResult matches to recognise this launch.
        activity.startActivityForResult(intent, 43707);
    }

    @Override
    public final void jsCallbackError(int statusCode, String msg) {
        // Besides the JS error, each failure is sent to CatReporter and PayLogger with the code,
        // message and requestUrl.
        super.jsCallbackError(statusCode, msg);
        HashMap<String, Object> map = new HashMap<>();
        map.put("errorCode", statusCode);
        map.put("errorMsg", msg);
        map.put("url", this.requestUrl);
        CatReporter.report("paybiz_hybrid_business_invocation_fail", map, null);
        PayLogger.logWithParams("paybiz_hybrid_business_invocation_fail", map);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes are left to the superclass.
        if (requestCode == 43707) {
            // The result extra is the argument text that HybridResultCallbackJSHandler put before
            // finishing the container.
            if (resultCode == Activity.RESULT_OK && data != null) {
                jsCallback(data.getStringExtra("result"));
            } else if (resultCode == 703711) {
                // 页面加载失败
                jsCallbackError(20102, "页面加载失败");
            } else {
                // Any other outcome, such as a cancel or RESULT_OK without data, still answers the
                // page with {"callback_status":0,"data":{}}.
                JSONObject callbackData = new JSONObject();
                TryUtils.tryRunVoid(SuccessCallbackTask.of(callbackData));
                jsCallback(callbackData);
            }
        }
    }

    private JsonObject buildParams(JsonObject businessParams, JsonObject transmissionData) {
        // Falls back to an empty object when the builder yields null.
        JsonObject params = (JsonObject) TryUtils.tryRun(InvocationParamsBuilder.create(this, businessParams, transmissionData)).getValue();
        return params == null ? new JsonObject() : params;
    }

    @Override
    public final String getMethodName() {
        // Also appended to the container url as source_bridge.
        return "pay.hybridBusinessInvocation";
    }

    @Override
    public final String getSignature() {
        return "WIo5Y3nLH8hIZwI/EAj/Csyal9IFDlcCn+LOwmqTzo9Yp6gP9Krrte/ppRbggvkZW2tkMzl9dSvIg7dsmwI6+A==";
    }

    @Override
    public final Class<?> getHandlerClass() {
        return this.getClass();
    }
}
