/*
 * Decides feature switches by combining remote config gates with experiment variants from
 * AbTestHelper. Most checks first read a MSCHornRollbackConfig or MSCHornPreloadConfig flag and
 * return false when it is off. They then fetch a variant through the cached lookup and compare it
 * with fixed variant names. TextUtils.equals makes a missing (null) variant match none of those
 * names. The two rollback flags and the split-chunk flag are read once when the class loads; the
 * other gates are read on every call.
 */
package com.meituan.msc.common.abtest;

import android.text.TextUtils;

import com.meituan.msc.modules.engine.MSCHornRollbackConfig;
import com.meituan.msc.modules.preload.MSCHornPreloadConfig;
import com.sankuai.meituan.abtestv2.mode.ABTestStrategyExtraBean;
import com.sankuai.meituan.abtestv2.mode.StrategyResult;
import com.sankuai.meituan.interfaces.PreloadManager;

public final class AbTestSwitches {

    /**
     * Both rollback flags are captured at class initialisation, so later config changes never
     * reach isRollbackSwitchOn or isSecondaryRollbackSwitchOn.
     */
    private static final boolean secondaryRollbackSwitch = MSCHornRollbackConfig.secondaryRollbackSwitch();
    private static final boolean rollbackSwitch = MSCHornRollbackConfig.rollbackSwitch();

    /**
     * Also fixed at class load, so isSplitChunkOptEnabled ignores later config updates.
     */
    private static final boolean splitChunkOptEnabled = MSCHornRollbackConfig.enableSplitChunkOpt();

    /**
     * 拉取 abKey = ab_arena_msc_package_cache_native_v2
     * 在拉取到的实验号中为shiyanzu1, shiyanzu4, shiyanzu5时返回true
     */
    public static boolean isPreloadPackageCache(String pageId) {
        // horn总开关
        if (MSCHornPreloadConfig.isPackageCacheForceEnabled()) {
            // The force switch returns true before both the page check and the experiment, so a
            // page not enabled for cache still gets true.
            return true;
        }
        // horn开关
        if (!MSCHornPreloadConfig.enablePackageCacheNative()) {
            return false;
        }
        // 判断页面是否支持cache
        if (!MSCHornPreloadConfig.isPackageCacheEnabledFor(pageId)) {
            return false;
        }
        // 拉实验
        String variant = AbTestHelper.getAbTestValue("ab_arena_msc_package_cache_native_v2");
        // Accepts variants 1, 4 and 5. Variants 2 and 3 give false here, even though
        // isPackageCacheNativeV2Enabled accepts them for the same key.
        return TextUtils.equals("shiyanzu1", variant) || TextUtils.equals("shiyanzu4", variant) || TextUtils.equals("shiyanzu5", variant);
    }

    /**
     * 拉取 abKey = ab_arena_msc_split_chunk_opt
     * 在拉取到的实验号中为shiyanzu1, shiyanzu2时，分包优化开启
     */
    public static boolean isSplitChunkOptEnabled() {
        // The variant is fetched, and cached by the manager, even when splitChunkOptEnabled is
        // false.
        String variant = AbTestHelper.getAbTestValue("ab_arena_msc_split_chunk_opt");
        // 开关没开，则不能返回true
        return splitChunkOptEnabled && !TextUtils.isEmpty(variant) && ("shiyanzu1".equals(variant) || "shiyanzu2".equals(variant));
    }

    /**
     * 同时拉取 abKey_source 和 abKey_all 两个实验，任一命中指定实验版本即返回true
     *
     * @param source  实验key的后缀
     * @param abKey   实验key的前缀
     * @param variant 实验版本
     */
    private static boolean matchesAbVariant(String source, String abKey, String... variant) {
        // Example: source "home" and abKey "k" query "k_home" and "k_all", and either one equal to
        // any listed variant gives true. A null source builds "k_null" by string concatenation.
        String strategyValue = AbTestHelper.getAbTestValue(abKey + "_" + source);
        String allStrategyValue = AbTestHelper.getAbTestValue(abKey + "_all");
        // An empty variant list always returns false.
        for (String strategy : variant) {
            if (TextUtils.equals(strategyValue, strategy) || TextUtils.equals(allStrategyValue, strategy)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 拉取abKey = ab_arena_msc_launch_pause_preload
     * 为shiyanzu1时返回true
     */
    public static boolean isLaunchPausePreloadVariant1() {
        // horn开关，关闭时返回false
        if (!MSCHornPreloadConfig.enableLaunchPausePreloadPlan1()) {
            return false;
        }
        // Shares its experiment key with isLaunchPausePreloadVariant2, so at most one of the two
        // can be true for a given variant.
        String variant = AbTestHelper.getAbTestValue("ab_arena_msc_launch_pause_preload");
        return TextUtils.equals(variant, "shiyanzu1");
    }

    /**
     * 拉取 abKey = ab_arena_msc_launch_pause_preload
     * 为shiyanzu2时返回true
     */
    public static boolean isLaunchPausePreloadVariant2() {
        // horn开关，关闭时返回false
        if (!MSCHornPreloadConfig.enableLaunchPausePreloadPlan2()) {
            return false;
        }
        String variant = AbTestHelper.getAbTestValue("ab_arena_msc_launch_pause_preload");
        return TextUtils.equals(variant, "shiyanzu2");
    }

    /**
     * 拉取abKey = ab_arena_msc_all_js_thread_priority_adjust
     * 为shiyanzu1时返回true
     */
    public static boolean isJsThreadPriorityAdjust1() {
        // horn 开关，关闭时返回false
        if (!MSCHornRollbackConfig.enableJsThreadPriorityAdjust()) {
            return false;
        }

        // Variants 1 and 2 of this key are checked by separate methods behind the same gate, so at
        // most one of them returns true.
        String variant = AbTestHelper.getAbTestValue("ab_arena_msc_all_js_thread_priority_adjust");
        return TextUtils.equals("shiyanzu1", variant);
    }

    /**
     * 拉取abKey = ab_arena_msc_all_js_thread_priority_adjust
     * 为shiyanzu2时返回true
     */
    public static boolean isJsThreadPriorityAdjust2() {
        // horn 开关，关闭时返回false
        if (!MSCHornRollbackConfig.enableJsThreadPriorityAdjust()) {
            return false;
        }
        String variant = AbTestHelper.getAbTestValue("ab_arena_msc_all_js_thread_priority_adjust");
        return TextUtils.equals("shiyanzu2", variant);
    }

    /**
     * 拉取abKey = ab_arena_msc_base_preload_without_control
     * 为shiyanzu1或shiyanzu2时返回true
     */
    public static boolean isBasePreloadWithoutControl() {
        // 控制开关
        if (!MSCHornRollbackConfig.enableBasePreloadWithoutControl()) {
            return false;
        }

        // Both accepted variants turn the mechanism on in the same way; this check does not tell
        // them apart.
        String variant = AbTestHelper.getAbTestValue("ab_arena_msc_base_preload_without_control");
        // shiyanzu1| shiyanzu2 是否开启机制
        return TextUtils.equals("shiyanzu1", variant)
                || TextUtils.equals("shiyanzu2", variant);
    }

    /**
     * 业务预加载是否不使用基础库运行时
     */
    public static boolean isBizPreloadNotUseBaseRuntime(String pageDomain) {
        // 控制开关
        if (!MSCHornRollbackConfig.enableBizPreloadNotUseBaseRuntime(pageDomain)) {
            return false;
        }

        // The config gate is checked per page domain, but the experiment key is not, so every
        // domain that passes the gate shares one variant.
        String variant = AbTestHelper.getAbTestValue("ab_arena_msc_biz_preload_not_use_base_runtime");
        // shiyanzu1 是否开启机制
        return TextUtils.equals("shiyanzu1", variant);
    }

    /**
     * 启动任务运行策略A：horn开关开启且命中任务管理运行策略实验
     */
    public static boolean isTaskRunStrategyA() {
        if (!MSCHornRollbackConfig.enableTaskRunStrategyA()) {
            return false;
        }
        // Strategies A, B and C differ only in their gate and share one experiment. With more than
        // one gate on, they are true together.
        return hasTaskManagerRunStrategy();
    }

    /**
     * 是否开启 controlCodeCacheCreate
     */
    public static boolean isControlCodeCacheCreate() {
        if (!MSCHornRollbackConfig.enableControlCodeCacheCreate()) {
            return false;
        }
        String variant = AbTestHelper.getAbTestValue("ab_arena_msc_enable_control_code_cache_create");
        // Uses String.equals on the literal, which gives the same null-safe result as
        // TextUtils.equals.
        return "shiyanzu1".equals(variant) || "shiyanzu2".equals(variant);
    }

    /**
     * 启动任务运行策略B：horn开关开启且命中任务管理运行策略实验
     */
    public static boolean isTaskRunStrategyB() {
        if (!MSCHornRollbackConfig.enableTaskRunStrategyB()) {
            return false;
        }
        return hasTaskManagerRunStrategy();
    }

    /**
     * 启动任务运行策略C：horn开关开启且命中任务管理运行策略实验
     */
    public static boolean isTaskRunStrategyC() {
        if (!MSCHornRollbackConfig.enableTaskRunStrategyC()) {
            return false;
        }
        return hasTaskManagerRunStrategy();
    }

    /**
     * 是否命中任一启动暂停预加载实验
     */
    public static boolean isLaunchPausePreloadAny() {
        // Each variant check reads its own plan switch first, so a matching variant is ignored
        // when that plan is off.
        return isLaunchPausePreloadVariant1() || isLaunchPausePreloadVariant2();
    }

    /**
     * 是否开启预创建WebView并注入
     */
    public static boolean isPrecreateWebviewAndInject() {
        if (!MSCHornPreloadConfig.enablePrecreateWebViewAndInject()) {
            return false;
        }

        String variant = AbTestHelper.getAbTestValue("ab_arena_msc_precreate_webview_and_inject");
        return TextUtils.equals("shiyanzu1", variant);
    }

    /**
     * 是否预创建Js引擎
     */
    public static boolean isPreCreateJsEngine(String dataKey) {
        if (!MSCHornRollbackConfig.enablePreCreateJsEngine()) {
            return false;
        }
        // Matches either the experiment for this data key or the shared "_all" experiment, on
        // variant 1 or 2.
        return matchesAbVariant(dataKey, "ab_arena_msc_pre_create_js_engine", "shiyanzu1", "shiyanzu2");
    }

    /**
     * 基础库预加载时是否提前启动页面
     */
    public static boolean isStartPageAdvanceWhenBasePreload(String pageDomain) {
        if (!MSCHornPreloadConfig.enableStartPageAdvanceWhenBasePreload(pageDomain)) {
            return false;
        }
        // The page domain serves both as the gate argument and as the experiment key suffix.
        return matchesAbVariant(pageDomain, "ab_arena_msc_enable_start_page_advance_when_base_preload", "shiyanzu1", "shiyanzu2");
    }


    /**
     * 是否开启启动任务在当前线程执行的优化
     */
    public static boolean isLaunchTaskInCurThreadOptimize() {
        if (!MSCHornRollbackConfig.enableLaunchTaskInCurThreadOptimize()) {
            return false;
        }
        String variant = AbTestHelper.getAbTestValue("ab_arena_msc_launch_task_in_cur_thread_optimize");
        return TextUtils.equals("shiyanzu1", variant) || TextUtils.equals("shiyanzu2", variant);
    }

    /**
     * 是否把注入小程序包的任务切到子线程，命中shiyanzu1或shiyanzu2
     */
    public static boolean isInjectPkgToSubThread() {
        if (!MSCHornRollbackConfig.enableSwitchInjectPkgToSubThread()) {
            return false;
        }
        String variant = AbTestHelper.getAbTestValue("ab_arena_msc_enable_switch_inject_pkg_to_sub_thread");
        // Variants 1–2 and 3–4 of this key form two separate switches behind the same gate; a user
        // can hit at most one of them.
        return TextUtils.equals(variant, "shiyanzu1") || TextUtils.equals(variant, "shiyanzu2");
    }

    /**
     * 是否进入实验shiyanzu3 or shiyanzu4
     */
    public static boolean isInjectPkgToSubThreadVariant34(){
        if (!MSCHornRollbackConfig.enableSwitchInjectPkgToSubThread()) {
            return false;
        }
        String variant = AbTestHelper.getAbTestValue("ab_arena_msc_enable_switch_inject_pkg_to_sub_thread");
        return TextUtils.equals(variant, "shiyanzu3") || TextUtils.equals(variant, "shiyanzu4");
    }

    /**
     * 容器分阶段warm up
     * 拉取 abKey = ab_arena_container_phased_warm_up_android，shiyanzu2 或 shiyanzu3 时返回true
     */
    public static boolean isContainerPhasedWarmUp() {
        // horn
        if (!MSCHornRollbackConfig.enableContainerPhasedWarmUp()) {
            return false;
        }

        // Variant 1 does not count; only variants 2 and 3 turn on phased warm-up.
        String variant = AbTestHelper.getAbTestValue("ab_arena_container_phased_warm_up_android");
        // 是否开启机制
        return TextUtils.equals("shiyanzu2", variant)
                || TextUtils.equals("shiyanzu3", variant);
    }

    /**
     * 业务预加载迁移
     * 拉取 abKey = ab_arena_business_preload_migration_android，shiyanzu2 或 shiyanzu3 时返回true
     */
    public static boolean isBusinessPreloadMigration() {
        // horn
        if (!MSCHornRollbackConfig.enableBusinessPreloadMigration()) {
            return false;
        }

        // Same shape as the phased warm-up check, with its own gate and key; variant 1 again gives
        // false.
        String variant = AbTestHelper.getAbTestValue("ab_arena_business_preload_migration_android");
        // 是否开启机制
        return TextUtils.equals("shiyanzu2", variant)
                || TextUtils.equals("shiyanzu3", variant);
    }

    /**
     * 仅当预加载服务状态为3时，判断是否开启容器分阶段warm up
     */
    public static boolean isPhasedWarmUpForMode3() {
        // mode 3 下开启阶段性预加载
        if (PreloadManager.getServiceStatus() != 3) {
            // Any service status other than 3 returns false before the gate or the experiment is
            // read.
            return false;
        }
        return isContainerPhasedWarmUp();
    }

    private static boolean hasTaskManagerRunStrategy() {
        // Shared by strategies A, B and C; variants 1 and 2 both count.
        String variant = AbTestHelper.getAbTestValue("ab_arena_msc_task_manager_launch_run_strategy");
        return TextUtils.equals(variant, "shiyanzu1") || TextUtils.equals(variant, "shiyanzu2");
    }

    /**
     * 获取API数据采样率
     *
     * @return sample rate
     */
    public static double getApiDataSampleRate() {

        // Returns 0 when the config switch is off, so no sampling takes place.
        if (!MSCHornRollbackConfig.getConfig().enableCollectAPIData) {
            // 开关没开，不采样
            return 0;
        }

        StrategyResult strategyResult = AbTestHelper.getAbTest("ab_arena_msc_collect_api_data");
        // Only variant shiyanzu1 samples. Any other variant, a missing result or a result without
        // extras gives a rate of 0.
        if (strategyResult == null || !"shiyanzu1".equals(strategyResult.strategy) || strategyResult.strategyExtras == null) {
            return 0;
        }

        ABTestStrategyExtraBean sample = strategyResult.strategyExtras.get("sample");
        // Only paramType 4 is parsed. The value's toString must be numeric, because
        // Double.parseDouble throws NumberFormatException otherwise; "0.1" gives 0.1.
        if (sample != null && sample.paramType == 4) {
            Object paramValue = sample.paramValue;
            if (paramValue != null) {
                return Double.parseDouble(paramValue.toString());
            }
        }
        return 0;
    }

    /**
     * 取实验结果：ab_arena_msc_enable_app_shared_count_limit
     * shiyanzu1 时限制小程序并发数量
     * 要求 MSCHornRollbackConfig.getConfig().enableAppSharedCountLimitNew == true
     */
    public static boolean isAppSharedCountLimitEnabled() {
        if (!MSCHornRollbackConfig.getConfig().enableAppSharedCountLimitNew) {
            return false;
        }

        String abName = "ab_arena_msc_enable_app_shared_count_limit";
        // A null variant and any variant other than shiyanzu1 both give false.
        String variant = AbTestHelper.getAbTestValue(abName);
        if (variant == null) {
            return false;
        }
        return TextUtils.equals(variant, "shiyanzu1");
    }

    /**
     * 获取app维度LocalAppStack的优先级，horn开关关闭时为null
     */
    public static String getLocalAppStackPriority() {
        String defV = null;
        if (!MSCHornRollbackConfig.enableLocalAppStackPriority()) {
            return defV;
        }
        // When enabled, the raw variant string is returned as the priority; it is null when no
        // experiment result exists.
        return AbTestHelper.getAbTestValue("ab_arena_msc_local_app_stack_priority");
    }

    /**
     * 拉取 abKey = ab_arena_msc_package_cache_native_v2 ，实验号以shiyanzu开头时返回true
     */
    public static boolean isPackageCacheNativeAnyVariant() {
        // horn总开关
        if (MSCHornPreloadConfig.isPackageCacheForceEnabled()) {
            return true;
        }
        // horn开关
        if (!MSCHornPreloadConfig.enablePackageCacheNative()) {
            return false;
        }
        // 拉实验
        String variant = AbTestHelper.getAbTestValue("ab_arena_msc_package_cache_native_v2");
        // Any variant starting with "shiyanzu", such as "shiyanzu7", counts. Unlike
        // isPreloadPackageCache, there is no page check.
        if (variant != null && variant.startsWith("shiyanzu")) {
            return true;
        }
        return false;
    }

    /**
     * 拉取 abKey = ab_arena_msc_package_cache_native_v2 ，是否match实验号
     */
    public static boolean isPackageCacheNativeMatch(String pageId) {
        // horn开关
        if (!MSCHornPreloadConfig.enablePackageCacheNative()) {
            return false;
        }
        // 拉实验
        String variant = AbTestHelper.getAbTestValue("ab_arena_msc_package_cache_native_v2");
        // True only when the variant text equals pageId itself. With both null, TextUtils.equals
        // also returns true.
        return TextUtils.equals(pageId, variant);
    }

    /**
     * 拉取 abKey = ab_arena_msc_package_cache_native_v2
     * 在拉取到的实验号中为shiyanzu1, shiyanzu2, shiyanzu3时返回true
     */
    public static boolean isPackageCacheNativeV2Enabled() {
        // horn总开关
        if (MSCHornPreloadConfig.isPackageCacheForceEnabled()) {
            return true;
        }
        // horn开关
        if (!MSCHornPreloadConfig.enablePackageCacheNative()) {
            return false;
        }
        // 拉实验
        String variant = AbTestHelper.getAbTestValue("ab_arena_msc_package_cache_native_v2");
        // Accepts variants 1, 2 and 3, a different set from isPreloadPackageCache on the same key.
        return TextUtils.equals("shiyanzu1", variant)
                || TextUtils.equals("shiyanzu2", variant)
                || TextUtils.equals("shiyanzu3", variant);
    }

    public static boolean isRollbackSwitchOn() {
        // Returns the value captured at class load, not the current config.
        return rollbackSwitch;
    }

    public static boolean isSecondaryRollbackSwitchOn() {
        return secondaryRollbackSwitch;
    }

    /**
     * 为 true 时，包预下时不生成 code cache
     */
    public static boolean isDisableCreateCodeCacheAtPredownload() {
        // No config gate guards this switch; the experiment alone decides.
        String variant = AbTestHelper.getAbTestValue("ab_arena_msc_disable_create_code_cache_at_predownload");
        return TextUtils.equals(variant, "shiyanzu1");
    }

    /** 页面加载上报是否带启动任务状态 */
    public static boolean isTaskStateReportEnabled() {
        // Reads the live config on each call, and no experiment is involved.
        return MSCHornRollbackConfig.getConfig().enableTaskStateReport;
    }
}
