/*
 * Reads A/B experiment strategies from the AbService returned by a_2.c() and turns each strategy's
 * expName into a boolean switch. Three switches (canvas retry, texture view and VAP player reuse)
 * keep their result in a static int: -1 means not resolved yet, 1 means on and 0 means off. The
 * cache is written only after a strategy is found, so a missing service or strategy returns a
 * fallback and the next call queries again. Engine shutdown and resource loading are not cached,
 * so the service is queried on every call.
 */
package com.sankuai.waimai.irmo.utils;

import android.text.TextUtils;

import com.sankuai.waimai.foundation.core.FoundationConfig;
import com.sankuai.waimai.foundation.core.service.abtest.ABStrategy;
import com.sankuai.waimai.foundation.core.service.abtest.AbService;
import com.sankuai.waimai.router.a_2;

public final class AbTestUtils {

    /**
     * Stays -1 until a strategy is read. After that, every later call returns the cached value
     * without querying the service.
     */
    private static int canvasRetryState = -1;

    public static boolean isCanvasRetryEnabled() {
        if (canvasRetryState != -1) {
            InfLogger.log("MatrixABUtils  canvasRetryEnabled=%d", canvasRetryState);
            return canvasRetryState != 0;
        }
        AbService service = (AbService) a_2.c();
        if (service == null) {
            InfLogger.log("MatrixABUtils  canvasRetryEnabled 获取AB Service 失败");
            return false;
        }
        ABStrategy strategy = service.getStrategy("inf_canvas_android_retry_ab");
        if (strategy == null) {
            InfLogger.log("MatrixABUtils  canvasRetryEnabled 获取AB strategy == null => false");
            return false;
        }
        // Only the exact expName "A" turns the switch on. Any other name, or a null name, stores
        // 0.
        int result = TextUtils.equals(strategy.expName, "A") ? 1 : 0;
        canvasRetryState = result;
        InfLogger.log("MatrixABUtils  canvasRetryEnabled 获取AB expName=%s => %s", strategy.expName, "" + (result != 0));
        return result != 0;
    }

    /**
     * AB判断某个引擎是否被关闭
     *
     * @param type 引擎类型
     * @return true-引擎被强制关闭 ；false-引擎不被强制关闭
     */
    public static boolean isEngineDisabled(int type) {
        AbService service = (AbService) a_2.c();
        if (service == null) {
            InfLogger.log("MatrixABUtils 获取AB Service 失败 默认引擎开启");
            return false;
        }
        // The key template depends on the host app. isMt is checked before isDp, so mt wins if
        // both are true. For example, type 3 outside both apps gives
        // "infinite_engine_type_3_state_android_in_wm".
        String key = "infinite_engine_type_%d_state_android_in_wm";
        if (FoundationConfig.isMt()) {
            key = "infinite_engine_type_%d_state_android_in_mt";
        } else if (FoundationConfig.isDp()) {
            key = "infinite_engine_type_%d_state_android_in_dp";
        }
        ABStrategy strategy = service.getStrategy(String.format(key, type));
        if (strategy == null) {
            InfLogger.log("MatrixABUtils 获取引擎%d策略 strategy == null 默认引擎开启", type);
            return false;
        }
        String KEY_ENGINE_OFF = "off";
        // Only "off" disables the engine. Any other expName, or no strategy, leaves the engine on.
        boolean isEngineDisable = TextUtils.equals(strategy.expName, KEY_ENGINE_OFF);
        InfLogger.log("MatrixABUtils 获取引擎%d策略 引擎关闭:%b ", type, isEngineDisable);
        return isEngineDisable;
    }

    /**
     * Turns on only for expName "use_load_sdk". The result is not cached.
     */
    public static boolean isResourceLoadSdkEnabled() {
        AbService service = (AbService) a_2.c();
        if (service == null) {
            InfLogger.log("MatrixABUtils 获取AB Service 失败 使用旧方案");
            return false;
        }
        ABStrategy strategy = service.getStrategy("irmo_resource_load_strategy_ab");
        if (strategy == null) {
            InfLogger.log("MatrixABUtils 获取AB strategy == null ");
            return false;
        }
        boolean enabled = TextUtils.equals(strategy.expName, "use_load_sdk");
        InfLogger.log("MatrixABUtils 获取AB 使用新方案: " + enabled);
        return enabled;
    }

    /**
     * Cache for isTextureViewEnabled with the same -1/1/0 meaning. It is shared by both public
     * entry points.
     */
    private static int textureViewState = -1;

    public static boolean isTextureViewEnabled(boolean onlyUserCache) {
        if (textureViewState != -1) {
            InfLogger.log("MatrixABUtils  useTextureView textureViewOpen=%d", textureViewState);
            return textureViewState != 0;
        }
        // With no cached value, callers passing true get true without a service query, and nothing
        // is cached.
        if (onlyUserCache) {
            return true;
        }
        AbService service = (AbService) a_2.c();
        if (service == null) {
            InfLogger.log("MatrixABUtils  useTextureView 获取AB Service 失败");
            // Unlike canvas retry, the fallbacks here are true. They are not cached.
            return true;
        }
        ABStrategy strategy = service.getStrategy("inf_canvas_android_view_ab");
        if (strategy == null) {
            InfLogger.log("MatrixABUtils  useTextureView 获取AB strategy == null => false");
            return true;
        }
        int result = TextUtils.equals(strategy.expName, "A") ? 1 : 0;
        textureViewState = result;
        InfLogger.log("MatrixABUtils  useTextureView 获取AB expName=%s => %s", strategy.expName, "" + (result != 0));
        return result != 0;
    }

    /**
     * Cache with the same -1/1/0 meaning. Only the expName "open" stores 1.
     */
    private static int vapReuseState = -1;

    public static boolean isVapReuseOpen() {
        if (vapReuseState != -1) {
            return vapReuseState != 0;
        }

        AbService service = (AbService) a_2.c();
        if (service == null) {
            InfLogger.log("MatrixABUtils  vapReuseOpen 获取AB Service 失败 使用旧方案");
            // A missing service or strategy falls back to true, and the fallback is not cached.
            return true;
        }

        ABStrategy strategy = service.getStrategy("infinite_vap_player_reuse_ab");
        if (strategy == null) {
            InfLogger.log("MatrixABUtils  vapReuseOpen 获取AB strategy == null ");
            return true;
        }
        int enabled = TextUtils.equals(strategy.expName, "open") ? 1 : 0;
        vapReuseState = enabled;
        InfLogger.log("MatrixABUtils  vapReuseOpen 获取AB 打开 播放器复用逻辑: " + (enabled != 0));
        return vapReuseState != 0;
    }

    /**
     * Passes false, so the AB service is consulted whenever no value is cached yet.
     */
    public static boolean isTextureViewEnabledByDefault() {
        return isTextureViewEnabled(false);
    }
}
