/*
 * Bridge API methods that let a page report responsiveness measurements and read native monitoring
 * settings. irdRecord and shrRecord both pass through handleRecord, which sends a first-responsive
 * delay to the response-delay monitor or a responsiveness sample to the sampler.
 * sendScrollStateTime turns scroll start and end timestamps into an elapsed time and forwards it
 * with the flattened tags. toParamMap is the shared step that converts JSON tags into plain Java
 * values.
 */
package com.sankuai.meituan.msi;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meituan.android.common.metricx.helpers.MetricxHelper;
import com.meituan.android.common.metricx.utils.MetricxLogger;
import com.meituan.metrics.config.MetricsConfig2;
import com.meituan.metrics.laggy.respond.ResponseDelayMonitor;
import com.meituan.metrics.sampler.SamplerManager;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.bean.MsiContext;

import java.util.HashMap;
import java.util.Map;

public class RcfMeterMsi implements IMsiApi {

    /**
     * isIrd picks the first-responsive path, which replies success as soon as it reports. The
     * other path replies only when monitoring is enabled. An empty pageNickname or techStack ends
     * the call with no callback at all.
     */
    private void handleRecord(RcfRequestParams params, MsiContext context, boolean isIrd) {
        MetricxLogger.d("RCF", "handleRecord", params, "isIrd:", isIrd);
        if (params == null || context == null) {
            return;
        }

        String pageNickname = params.pageNickname;
        String techStack = params.techStack;
        float value = params.value;

        if (!TextUtils.isEmpty(pageNickname) && !TextUtils.isEmpty(techStack)) {
            //首个可响应耗时计算
            if (isIrd) {
                // The long cast truncates the measurement, so 123.9 is reported as 123.
                ResponseDelayMonitor.getInstance().reportWebViewPage((long) value, pageNickname, techStack, toParamMap(params.tags));
                context.onSuccess("");
            } else {
                //响应性计算
                //rcf预采样判断
                if (MetricsConfig2.getInstance().isMonitorEnabled()) {
                    HashMap<String, Object> params2 = new HashMap<>();
                    params2.put("pageNickname", pageNickname);
                    // Tags are added after pageNickname, so a tag named pageNickname overwrites
                    // it.
                    params2.putAll(toParamMap(params.tags));
                    SamplerManager.getInstance().reportRecord(value, "", techStack, params2);
                    context.onSuccess("");
                }
            }
        }
    }

    /**
     * Keeps only JSON primitives: strings stay String, numbers become Float and booleans become
     * Boolean. Nested objects, arrays and JSON nulls are skipped. A null input returns an empty
     * mutable map, which callers go on to modify.
     */
    private static Map<String, Object> toParamMap(JsonObject jsonObject) {
        HashMap<String, Object> paramMap = new HashMap<>();
        if (jsonObject == null) {
            return paramMap;
        }

        for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
            JsonElement element = entry.getValue();
            if (element == null || !element.isJsonPrimitive()) {
                continue;
            }

            if (element.getAsJsonPrimitive().isString()) {
                paramMap.put(entry.getKey(), element.getAsString());
            } else if (element.getAsJsonPrimitive().isNumber()) {
                // Numbers are stored as Float, and the triggerMetrics check in sendScrollStateTime
                // depends on that type.
                paramMap.put(entry.getKey(), element.getAsFloat());
            } else if (element.getAsJsonPrimitive().isBoolean()) {
                paramMap.put(entry.getKey(), element.getAsBoolean());
            }
        }

        return paramMap;
    }

    @MsiApiMethod(name = "getCurrentRefreshRate", onSerializedThread = true, response = RcfResponseParams.class)
    public void getCurrentRefreshRate(MsiContext iApiContext) {
        if (iApiContext == null) {
            return;
        }

        RcfResponseParams responseParams = new RcfResponseParams();
        responseParams.refreshRate = SamplerManager.getInstance().getRefreshRate();
        iApiContext.onSuccess(responseParams);
    }

    @MsiApiMethod(name = "getNativeParams", onSerializedThread = true, response = NativeResponseParams.class)
    public void getNativeParams(MsiContext iApiContext) {
        if (iApiContext == null) {
            return;
        }
        // When native params are disabled, no callback is sent.
        if (MetricsConfig2.getInstance().isNativeParamsEnabled()) {
            NativeResponseParams responseParams = new NativeResponseParams();
            // The scroll-hitch flag is looked up for the page the native helper currently reports,
            // not for a page named by the caller.
            boolean isScrollEnable = MetricsConfig2.getInstance().isScrollHitchEnabled(MetricxHelper.getInstance().getPageNickname());
            responseParams.nativeParams = new HashMap<>();
            responseParams.nativeParams.put("isScrollHitchEnable", isScrollEnable);
            iApiContext.onSuccess(responseParams);
        }
    }

    @MsiApiMethod(name = "sendScrollStateTime", onSerializedThread = true, request = ScrollStateParams.class)
    public void sendScrollStateTime(ScrollStateParams params, MsiContext context) {
        MetricxLogger.d("RCF_F", "sendScrollStateTime", params);
        if (params == null || context == null) {
            return;
        }

        // Reporting goes ahead normally if the container is named knb or the config enables scroll
        // monitoring for this page.
        boolean scrollHitchKNB = context.getContainerInfo() != null && "knb".equals(context.getContainerInfo().name);
        boolean scrollHitchHornEnable = MetricsConfig2.getInstance().isScrollEnabled(params.pageNickname);

        //额外信息
        HashMap<String, Object> tags = (HashMap<String, Object>) toParamMap(params.tags);
        Object filterValue = tags.get("triggerMetrics");
        boolean triggerByEnable = false;
        // Tag numbers arrive as Float, so a triggerMetrics of 2 or 2.7 both truncate to 2 and set
        // the flag. A string "2" fails the instanceof check and does not.
        if (filterValue instanceof Float && (int) (float) ((Float) filterValue) == 2) {
            triggerByEnable = true;
        }

        // && binds tighter than ||, so this reads as (neither knb nor enabled) or triggered. The
        // fields are blanked instead of returning early, so a report with a null page and zero
        // times is still sent.
        if (!scrollHitchKNB && !scrollHitchHornEnable || triggerByEnable) {
            params.pageNickname = null;
            params.scrollStartTime = 0;
            params.scrollEndTime = 0;
            params.extra = null;
        }

        String pageNickname = params.pageNickname;
        long scrollStartTime = params.scrollStartTime;
        long scrollEndTime = params.scrollEndTime;
        long deltaTime = 0;

        // Example with now at 1500: start 1000 and end 0 gives 500 since the scroll started. Start
        // 1000 and end 1200 gives 300 since the scroll ended. A start of 0 leaves 0.
        if (scrollStartTime > 0 && scrollEndTime == 0) {
            deltaTime = System.currentTimeMillis() - scrollStartTime;
        } else if (scrollStartTime > 0 && scrollEndTime > 0) {
            deltaTime = System.currentTimeMillis() - scrollEndTime;
        }

        Map<String, Object> args = toParamMap(params.extra);
        // Tags are added last, so they override extra on duplicate keys.
        args.putAll(tags);
        SamplerManager.getInstance().reportScrollState(pageNickname, scrollStartTime, scrollEndTime, deltaTime, args);
        context.onSuccess("");
    }

    @MsiApiMethod(name = "irdRecord", onSerializedThread = true, request = RcfRequestParams.class)
    public void irdRecord(RcfRequestParams params, MsiContext iApiContext) {
        handleRecord(params, iApiContext, true);
    }

    @MsiApiMethod(name = "shrRecord", onSerializedThread = true, request = RcfRequestParams.class)
    public void shrRecord(RcfRequestParams params, MsiContext iApiContext) {
        handleRecord(params, iApiContext, false);
    }

}
