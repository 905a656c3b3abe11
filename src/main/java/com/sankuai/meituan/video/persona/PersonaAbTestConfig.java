/*
 * Keeps the result of one A/B strategy lookup in a lazily created singleton. loadAbTest reads the
 * strategy's "source" extra and sets enabled and source, and FetchConfigTask later reads them
 * through isEnabled and getSource. Until loadAbTest has run, enabled is false and source is null.
 */
package com.sankuai.meituan.video.persona;

import android.content.Context;

import com.sankuai.meituan.abtestv2.ABTestService;
import com.sankuai.meituan.abtestv2.mode.ABTestStrategyExtraBean;
import com.sankuai.meituan.abtestv2.mode.StrategyResult;

import java.util.HashMap;

/**
 * ABTest配置
 * AB分桶是否让硬解能力分上报源为ks或者mt
 */
public final class PersonaAbTestConfig {

    private static volatile PersonaAbTestConfig sInstance;

    /**
     * Double-checked locking: the volatile field lets other threads see a fully built instance,
     * and the lock ensures only one thread constructs it.
     */
    public static PersonaAbTestConfig getInstance() {
        if (sInstance == null) {
            synchronized (PersonaAbTestConfig.class) {
                if (sInstance == null) {
                    sInstance = new PersonaAbTestConfig();
                }
            }
        }
        return sInstance;
    }

    private PersonaAbTestConfig() {
    }

    /**
     * 是否把本机的硬解能力上报source=ks或者source=mt
     */
    private boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * source= ks/mt 含义为配置的硬解能力是快手的/自己评测的所以最后上报时带上这个source参数去询问线上然后结果去配置云端分发
     */
    private String source;

    public String getSource() {
        return source;
    }

    /**
     * 是否开启分桶获取对应的source
     */
    public void loadAbTest(Context context) {
        // A null context returns before any field is written, so enabled and source keep their
        // current values.
        if (context == null) {
            return;
        }
        StrategyResult abResult = ABTestService.getInstance(context)
                .getStrategy("ab_arena_player_device_persona_hwconfig_abtest");
        if (abResult == null) {
            enabled = false;
            return;
        }

        HashMap<String, ABTestStrategyExtraBean> extras = abResult.strategyExtras;
        if (extras == null) {
            enabled = false;
            return;
        }
        if (extras.containsKey("source")) {
            ABTestStrategyExtraBean sourceBean = extras.get("source");
            // The extra must have paramType equal to 1 and a String value of exactly "ks" or "mt".
            // For example, a value of "xx" first sets enabled to true, then the final else sets it
            // back to false.
            if (sourceBean != null && sourceBean.paramType == 1 && sourceBean.paramValue instanceof String) {
                enabled = true;
                if ("ks".equals(sourceBean.paramValue)) {
                    source = "ks";
                } else if ("mt".equals(sourceBean.paramValue)) {
                    source = "mt";
                } else {
                    enabled = false;
                }
            }
        } else {
            enabled = false;
        }
    }
}
