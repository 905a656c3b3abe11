/*
 * Declares the MRN common feature switches and answers queries about them. The private constructor
 * registers every key through MRNFeatureConfigManager.registerKey with a type, a default value, a
 * description and the shared HORN_KEY group. The accessors read current values back with
 * MRNFeatureConfigManager.INSTANCE.getValue. The singleton is created eagerly, so all
 * registrations run during class initialization, before any accessor can be called on an instance.
 * Bundle checks look a name up in a registered list, some only after a global switch, and many
 * other methods return a constant true without reading configuration. There is no instance state,
 * so any instance gives the same answers.
 */
package com.meituan.android.mrn.config;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.meituan.android.mrn.utils.config.ConfigManager;
import com.meituan.android.mrn.utils.config.ConfigOptions;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class MRNCommonConfig {
    /**
     * Each KEY_ string is handed to MRNFeatureConfigManager twice: once in the constructor's
     * registerKey call and once in the matching getValue lookup. The constant is therefore the
     * single place where the key name is spelled. Public keys can also be referenced by other
     * classes.
     */
    public static final String KEY_DISABLE_COLOR_TAG = "MRNCommon.disableColorTag";
    /**
     * Private keys are read only through this class's own accessors. This one backs
     * disableFixScrollViewOnModal and is registered with default false.
     */
    private static final String KEY_DISABLE_FIX_SCROLL_VIEW_ON_MODAL =
            "MRNCommon.disableFixScrollViewOnModal";
    public static final String KEY_DISABLE_FONT_REGISTER_FAIL_REPORT =
            "MRNCommon.disableFontRegisterFailReport";
    public static final String KEY_DISABLE_PAGE_LOAD_FAILED_REPORT =
            "MRNCommon.disablePageLoadFailedReport";
    public static final String KEY_DISABLE_NESTED_SCROLL = "MRNCommon.disableNestedScroll";
    public static final String KEY_DYNAMIC_CONTENT_TRACK_V2 = "MRNCommon.dynamicContentTrackV2";
    public static final String KEY_REQUEST_DATA_TYPE_FALLBACK = "MRNCommon.requestDataTypeFallback";
    public static final String KEY_LIMIT_REPORT_JS_ERROR_LIST = "MRNCommon.limitReportJSErrorList";
    public static final String KEY_ENABLE_LOG_NODE_OPERATION = "MRNCommon.enableLogNodeOP";
    public static final String KEY_ENABLE_FULL_TRACK = "MRNCommon.enableFullTrack";
    public static final String KEY_MRN_SUPPORT_MANUAL_STOP_LOADING = "MRNCommon.supportManualStopLoading";
    /**
     * This list key is registered with a null default, as is KEY_LIMIT_REPORT_JS_ERROR_LIST. For
     * that reason supportManualStopLoading checks for null before calling contains.
     */
    public static final String KEY_MRN_SUPPORT_MANUAL_STOP_LOADING_WHITE_LIST = "MRNCommon.manualStopLoadingWhiteList";
    public static final String KEY_ENABLE_RENDER_TIMES = "MRNCommon.enableRenderTimes";
    public static final String KEY_ENABLE_BUNDLE_SIZE = "MRNCommon.enableRealBundleSize";
    public static final String KEY_TRANS_STATUS_BAR_NEW_CONFIG_BUNDLE =
            "MRNCommon.transStatusBarNewConfigBundle";
    public static final String KEY_TRANS_STATUS_BAR_NEW_CONFIG_PAGE =
            "MRNCommon.transStatusBarNewConfigPage";
    public static final String KEY_ENABLE_STANDARD_API_CHECK =
            "MRNCommon.enableStandardApiCheckV2";
    public static final String KEY_ENABLE_HALF_RCF = "MRNCommon.enableHalfRcf";
    /**
     * Read by getMsiAPIStatisticTimeout, which replaces any stored value of zero or below with
     * DEFAULT_GET_MSI_API_DATA_TIMEOUT.
     */
    public static final String KEY_GET_MSI_API_DATA_TIMEOUT =
            "MRNCommon.getMsiAPIStatisticTimeout";
    public static final String KEY_ENABLE_RF_BIZ_MODULE_CUSTOM_TAGS =
            "MRNCommon.enableRFCustomTage";
    public static final String KEY_ENABLE_UPLOAD_JS_INFO = "MRNCommon.enableUploadJSInfo";
    public static final String KEY_ENABLE_BUNDLE_ROLLBACK_REPORT =
            "MRNCommon.enableBundleRollbackReportV2";
    public static final String KEY_ENABLE_PRELOAD_PAUSE_CONTROL =
            "MRNCommon.enablePreloadPauseControl";
    public static final String KEY_ENABLE_FIX_MSI_DISPATCH_EVENT =
            "MRNCommon.enableFixMSIDispatchEvent";
    public static final String KEY_ENABLE_INVOKE_COMPONENT_IN_UI_QUEUE =
            "MRNCommon.enableInvokeComponentInRCTUIQueue";
    public static final String KEY_FIX_FONT_REGISTER_FAIL = "MRNCommon.fixFontRegisterFail";
    /**
     * Integer key registered with default 100. getCustomFontRegisterSampleRate returns it
     * unchanged, with no range check in this class.
     */
    public static final String KEY_CUSTOM_FONT_REGISTER_SAMPLE_RATE =
            "MRNCommon.customFontRegisterSampleRate";
    public static final String KEY_ENABLE_MAPI_BIN_REPORT =
            "MRNCommon.enableMapiBinReport";
    public static final String KEY_ROLLBACK_MSI_VIDEO_INJECT_EVENT =
            "MRNCommon.rollbackMSIVideoInjectEvent";
    public static final String KEY_ENABLE_UNIFIED_ERROR_PAGE = "MRNCommon.enableUnifiedErrorPage";
    public static final String KEY_ENABLE_STANDARD_CLOSE_FOR_MODAL = "MRNCommon.enableStandardCloseForModal";
    public static final String KEY_ENABLE_STANDARD_CLOSE_FOR_BOTTOM_SHEET_VIEW = "MRNCommon.enableStandardCloseForBottomSheetView";
    public static final String KEY_ENABLE_PAGE_START_UP_FETCH_BUNDLE_OPT = "MRNCommon.enablePageStartupFetchBundleOpt";

    public static final String KEY_ENABLE_PAGE_START_UP_LOAD_BUNDLE_OPT = "MRNCommon.enablePageStartupLoadBundleOpt";
    public static final String KEY_ENABLE_FIX_CODE_CACHE_CRASH = "MRNCommon.enableFixCodeCacheCrash";
    public static final String KEY_ENABLE_SEND_CUSTOM_SCROLL_FPS = "MRNCommon.enableSendCustomScrollFPS";
    public static final String KEY_ON_FOREGROUND_RUN_IN_MAIN_THREAD = "MRNCommon.onForegroundRunInMainThread";
    public static final String KEY_SHORT_VIDEO_LOADING_WHITE_LIST = "MRNCommon.shortVideoLoadingWhiteList";
    /**
     * The registered default is a six-entry list of bundle names. While that default is the stored
     * value, localServerReuseEngineEnable answers true for exactly those names.
     */
    public static final String KEY_LOCAL_SERVER_REUSE_ENGINE_WHITE_LIST = "MRNCommon.localServerReuseEngineWhiteList";
    /**
     * Blacklist read by canHighSpeedReuseEngine. A listed name makes that check return false, and
     * the empty default lets every bundle pass.
     */
    public static final String KEY_HIGH_SPEED_REUSE_ENGINE_BLACK_LIST = "MRNCommon.highSpeedReuseEngineBlackList";
    public static final String KEY_REACT_RUN_APPLICATION_CHECK_BLACK_LIST = "MRNCommon.reactRunApplicationCheckBlackList";
    public static final String KEY_PULL_SLIDE_PAGE_SPECIAL_PHONE_MODEL = "MRNCommon.pullSlidePageSpecialPhoneModel";
    private static final String KEY_ENABLE_MARK_VIEW_KEY = "MRNCommon.enableMarkViewKey";
    public static final String KEY_MRNLIST_MRT_BUNDLES = "MRNCommon.mrnListMRTBundles";
    public static final String KEY_MRNLIST_FSP_BUNDLES = "MRNCommon.mrnListFSPBundles";
    public static final String KEY_MSI_EVENT_BLACK_LIST = "MRNCommon.msiEventBlackList";
    /**
     * Global switch that pairs with KEY_SHOULD_REPORT_ERROR_LIMIT_WHITE_LIST. This class exposes
     * the two through separate methods and never combines them, so callers decide how the switch
     * and the whitelist interact.
     */
    public static final String KEY_SHOULD_REPORT_ERROR_LIMIT_ALL = "MRNCommon.shouldReportErrorLimitALL";
    public static final String KEY_SHOULD_REPORT_ERROR_LIMIT_WHITE_LIST = "MRNCommon.shouldReportErrorLimitWhitelist";
    public static final String KEY_MAIN_THREAD_SET_PRIORITY = "MRNCommon.mainThreadSetPriority";
    public static final String KEY_OVERFLOW_VIEW_RESPONSE_TOUCH = "MRNCommon.enableOverflowViewResponseOnTouch";
    /**
     * Registered with the raw ArrayList.class type and a fresh ArrayList default rather than a
     * TypeToken. enableOverflowViewResponseOnTouch reads it back with an ArrayList cast.
     */
    public static final String KEY_OVERFLOW_VIEW_RESPONSE_TOUCH_WHITELIST = "MRNCommon.enableOverflowViewResponseOnTouchWhiteList";
    /**
     * Registered the same raw-ArrayList way. fixSoftInputModeUnspecified reads it only when that
     * method's boolean argument is false.
     */
    public static final  String KEY_SOFTINPUTMODE_UNSPECIFIED_FIX_WHITELIST = "MRNCommon.softInputModeUnSpecifiedFixWhiteList";
    private static final String KEY_ENABLE_INLINE_VIEW_LAYOUT_ERROR
            = "MRNCommon.enableInlineViewLayoutError";
    private static final String KEY_ENABLE_CATCH_NATIVE_VIEW_OUT_OF_BOUNDS = "MRNCommon.enableCatchNativeViewOutOfBounds";
    public static final String KEY_EXCEPTION_DISPATCH_WHITE_LIST = "MRNCommon.exceptionDispatchWhiteList";
    public static final String KEY_ENABLE_FIX_OVER_SCROLL = "MRNCommon.enableFixOverScroll";
    private static final String KEY_ENABLE_FIX_ANDROIDX_LIFECYCLE = "MRNCommon.enableFixAndroidXLifecycle";
    public static final String KEY_LOADING_SWITCH_ENABLE = "MRNCommon.loadingSwitchEnable";
    public static final String KEY_REACT_INSTANCE_CONDITION_PAUSE_WHITE_LIST =
            "MRNCommon.reactInstanceConditionPauseWhiteList";
    private static final String KEY_ENABLE_FIX_MEMORY_LEAK_V2 = "MRNCommon.enableFixMemoryLeakV2";
    public static final String KEY_SET_SOFT_INPUT_MODE_WHITE_LIST = "MRNCommon.setSoftInputModeWhitelist";
    private static final String KEY_ENABLE_FIX_SNAP_TO_OFFSETS = "MRNCommon.enableFixSnapToOffsets";
    private static final String KEY_ENABLE_FIX_TIMER_MANAGER_LEAK = "MRNCommon.enableFixTimerManagerLeak";
    public static final String KEY_ENABLE_FIX_MEMORY_LEAK_MSI = "MRNCommon.enableFixMemoryLeakMsi";
    public static final String KEY_ENABLE_FIX_MEMORY_LEAK_SVG = "MRNCommon.enableFixMemoryLeakSvg";
    private static final String KEY_ENABLE_FIX_NESTED_SCROLL_VIEW_SCROLL = "MRNCommon.enableFixNestedScrollViewScroll";
    private static final String KEY_ENABLE_FIX_REACT_NESTED_SCROLL_VIEW_SCROLL_TO = "MRNCommon.enableFixReactNestedScrollViewScrollTo";
    private static final String KEY_ENABLE_FIX_TRANSACTION_TOO_LARGE = "MRNCommon.enableFixTransactionTooLarge";
    private static final String KEY_ENABLE_FIX_WORD_WRAPPING = "MRNCommon.enableFixWordWrapping";
    private static final String KEY_ENABLE_FIX_REACT_GROUP_ADD_VIEW_CRASH = "MRNCommon.enableFixReactGroupAddViewCrash";
    private static final String KEY_ENABLE_FIX_NET_WORK_PROMISE_CRASH = "MRNCommon.enableFixNetWorkPromiseCrash";
    public static final String KEY_ENABLE_FIX_SCROLLVIEW_MAXOFFSET = "MRNCommon.enableFixScrollViewMaxOffset";
    private static final String KEY_ENABLE_MRN_CRASH_ACTIVITY_LIFECYCLE_OPT = "MRNCommon.enableMRNCrashActivityLifeCycleOpt";
    private static final String KEY_ENABLE_OPT_LOCAL_CACHE = "MRNCommon.enableOptLocalCache";
    private static final String KEY_ENABLE_OPT_GET_I18N_CONFIG = "MRNCommon.enableOptGetI18nConfig";
    private static final String KEY_ENABLE_PRELOAD_BUNDLE_OPT = "MRNCommon.enablePreloadBundleOpt";
    private static final String KEY_ENABLE_EXTERNAL_ACTIVITY_OPT = "MRNCommon.enableExternalActivityOpt";
    /**
     * Integer sample rate with default 10. getMRNLogSampleRate returns it without clamping, and
     * the on/off decision is the separate KEY_ENABLE_MRNLOG_SAMPLE switch.
     */
    private static final String KEY_MRNLOG_SAMPLE_RATE = "MRNCommon.mrnLogSampleRate";
    private static final String KEY_ENABLE_MRNLOG_SAMPLE = "MRNCommon.enableMRNLogSample";
    private static final String KEY_ENABLE_ADD_IDENTIFY_KEY = "MRNCommon.enableAddIdentifyKey";
    private static final String KEY_ENABLE_UNDERLINE = "MRNCommon.enableUnderline";
    private static final String KEY_ENABLE_FIX_MEMORY_LEAK = "MRNCommon.enableFixMemoryLeak";
    public static final String KEY_ENABLE_FIX_TEXT_VIEW_MEASURE = "MRNCommon.enableFixTextViewMeasure";
    public static final String KEY_MRN_OUTLINK_BACK_TO_OTHER_PAGE_ENABLE = "MRNCommon.mrnOutLinkBackToOtherPageEnable";

    /**
     * Used in two places. It is the registered default for KEY_GET_MSI_API_DATA_TIMEOUT, and it is
     * the value getMsiAPIStatisticTimeout substitutes for a stored zero or negative number.
     * Keeping one constant keeps the two equal.
     */
    private static final int DEFAULT_GET_MSI_API_DATA_TIMEOUT = 2000;
    /**
     * Passed as the same group argument with every registration, so all keys of this class share
     * one group name.
     */
    private static final String HORN_KEY = "mrn_common_config_android";

    /**
     * Created eagerly, so the constructor's registrations run when the class is initialized, for
     * example on the first getInstance call. Reading a public KEY_ constant from elsewhere does
     * not trigger this, because those are compile-time constants that the compiler inlines.
     */
    private static MRNCommonConfig sInstance = new MRNCommonConfig();

    /**
     * Each registerKey call pairs a key with the Type used to interpret its stored value, a
     * default and a description. The matching accessor casts getValue's result to the Java type
     * that fits this Type, so changing a type here also requires changing that cast. The
     * constructor is private, so only code inside this class can run it again, and doing so
     * repeats every registration with the same arguments.
     */
    private MRNCommonConfig() {
        // The anonymous TypeToken subclass captures the full generic type List<String>, which a
        // plain class literal cannot express because of type erasure. The Collections.emptyList()
        // default is immutable.
        registerKey(KEY_MRNLIST_MRT_BUNDLES,
                new TypeToken<List<String>>() {
                }.getType(),
                Collections.emptyList(), "MRNListView 采集 MRNLMRT 指标的 bundle 白名单");
        registerKey(KEY_MRNLIST_FSP_BUNDLES,
                new TypeToken<List<String>>() {
                }.getType(),
                Collections.emptyList(), "MRNListView 采集 MRNLFSP 指标的 bundle 白名单");
        // Boolean keys use boolean.class with a primitive default that is autoboxed to Boolean
        // when passed as Object. This key defaults to true.
        registerKey(KEY_MRN_OUTLINK_BACK_TO_OTHER_PAGE_ENABLE, boolean.class, true, "MRN外链容器返回是否需要跳转到其他页面");
        registerKey(KEY_MSI_EVENT_BLACK_LIST,
                new TypeToken<List<String>>() {
                }.getType(),
                Collections.emptyList(), "MSI事件黑名单");
        // The default is an empty list, so inInShortVideoLoadingWhiteList returns false for every
        // bundle until a non-empty list is stored.
        registerKey(KEY_SHORT_VIDEO_LOADING_WHITE_LIST,
                new TypeToken<List<String>>() {
                }.getType(),
                Collections.emptyList(), "短视频自定义Loading包名白名单");
        // 重建引擎后通知其他页面刷新的 bundle 白名单
        registerKey(KEY_EXCEPTION_DISPATCH_WHITE_LIST,
                new TypeToken<List<String>>() {
                }.getType(),
                Arrays.asList("rn_group_mrn-gamevideo-native"),
                "MRN重建引擎通知其他页面刷新的bundle白名单"
        );
        // 条件暂停白名单(兼容内嵌场景)
        registerKey(KEY_REACT_INSTANCE_CONDITION_PAUSE_WHITE_LIST,
                new TypeToken<List<String>>() {
                }.getType(),
                Arrays.asList("rn_group_mrn-gamevideo-native"),
                "MRN 条件暂停白名单(兼容内嵌场景)"
        );
        // With this empty default, canHighSpeedReuseEngine allows every bundle.
        registerKey(KEY_HIGH_SPEED_REUSE_ENGINE_BLACK_LIST,
                new TypeToken<List<String>>() {
                }.getType(),
                Collections.emptyList(), "高速复用引擎bundle黑名单");

        //ReuseEngine bundle 白名单
        registerKey(KEY_LOCAL_SERVER_REUSE_ENGINE_WHITE_LIST, new TypeToken<List<String>>() {
                }.getType(),
                Arrays.asList("rn_group_mrn-gamevideo-native",
                        "rn_group_mrn-gamevideo",
                        "rn_group_mrn-gamevideo-tag",
                        "rn_group_mrn-gamevideo-series",
                        "rn_group_mrn-gamevideo-author",
                        "rn_mrn_mrn-shortvideo-demo"),
                "LocalServer复用引擎bundle白名单"
        );
        // Blacklist for reactRunApplicationCheckEnable. With the empty default, that method
        // returns true for all bundles.
        registerKey(KEY_REACT_RUN_APPLICATION_CHECK_BLACK_LIST, (new TypeToken<List<String>>() {
                }).getType(),
                Collections.emptyList(), "ReactRoot runApplication bundle黑名单");
        registerKey(KEY_ON_FOREGROUND_RUN_IN_MAIN_THREAD, boolean.class, false, "是否将app进入前台后的逻辑切到子线程处理");

        //重复异常上报限制的总开关
        registerKey(KEY_SHOULD_REPORT_ERROR_LIMIT_ALL, boolean.class, false, "是否所有包开启重复异常上报限制");
        //重复异常上报限制的bundle白名单
        registerKey(KEY_SHOULD_REPORT_ERROR_LIMIT_WHITE_LIST, (new TypeToken<List<String>>() {
                }).getType(),
                Collections.emptyList(), "开启重复异常上报限制白名单，总开关关闭时生效");

        // The default holds one bundle name, so shouldBundleSetSoftInputModeResize returns true
        // for that exact name while the default is in effect.
        registerKey(KEY_SET_SOFT_INPUT_MODE_WHITE_LIST, (new TypeToken<List<String>>() {
                }).getType(),
                Arrays.asList("rn_supermarket_medicine-imlight-inquiry"), "设置resize键盘模式白名单");
        registerKey(KEY_MAIN_THREAD_SET_PRIORITY, boolean.class, false, "主线程优先级设置");
        //MRN支持人工停止Loading开关
        registerKey(KEY_MRN_SUPPORT_MANUAL_STOP_LOADING, boolean.class, false, "MRN支持人工停止Loading开关");
        //MRN支持人工停止Loading Bundle 白名单
        registerKey(KEY_MRN_SUPPORT_MANUAL_STOP_LOADING_WHITE_LIST, (new TypeToken<List<String>>() {
        }).getType(), null, "MRN支持人工停止Loading开关");
        //绝对定位元素超出父View无法正常响应点击事件：全bundle开关与bundle白名单
        registerKey(KEY_OVERFLOW_VIEW_RESPONSE_TOUCH, boolean.class, false, "修复绝对定位元素超出父View无法正常响应点击事件，全bundle放量开关");
        // The raw ArrayList.class carries no element type. Unlike the Collections.emptyList()
        // defaults above, this default is a new mutable ArrayList.
        registerKey(KEY_OVERFLOW_VIEW_RESPONSE_TOUCH_WHITELIST, ArrayList.class, new ArrayList(), "修复绝对定位元素超出父View无法正常响应点击事件bundle白名单");
        // Same raw-type registration with its own fresh empty ArrayList default.
        registerKey(KEY_SOFTINPUTMODE_UNSPECIFIED_FIX_WHITELIST, ArrayList.class,new ArrayList(), "修复软键盘模式自动检测错误白名单——非标准壳bundle白名单");

        //横向滚动view过度滑动修复
        registerKey(KEY_ENABLE_FIX_OVER_SCROLL,
                boolean.class, false, "允许修复横向滚动问题");
        registerKey(KEY_CUSTOM_FONT_REGISTER_SAMPLE_RATE, int.class, 100, "自定义字体注册上报采样率");
        // Defaults to true, unlike most boolean switches here, which default to false.
        registerKey(KEY_FIX_FONT_REGISTER_FAIL, boolean.class, true, "自定义字体注册失败时增加重试");
        //是否允许mapi bin类型请求上报
        registerKey(KEY_ENABLE_MAPI_BIN_REPORT, boolean.class, false, "允许mapi bin类型请求埋点上报");
        //回滚嵌套滚动联动能力
        registerKey(KEY_DISABLE_NESTED_SCROLL, boolean.class, false, "回滚嵌套滚动联动能力");
        //触摸手势特殊手机型号名单
        registerKey(KEY_PULL_SLIDE_PAGE_SPECIAL_PHONE_MODEL, ArrayList.class, new ArrayList(), "触摸手势特殊手机型号名单");
        //修复某些情况下TextView宽高测量不准确问题
        registerKey(KEY_ENABLE_FIX_TEXT_VIEW_MEASURE, boolean.class, false, "修复某些情况下TextView宽高测量不准确问题");
        // The key name starts with disable and the default is false, so
        // disablePageLoadFailedReport returns false unless a true value is stored.
        registerKey(KEY_DISABLE_PAGE_LOAD_FAILED_REPORT, boolean.class, false, "容器页面加载失败上报");
        registerKey(KEY_DISABLE_COLOR_TAG, boolean.class, false, "关闭网络请求染色");
        registerKey(KEY_REQUEST_DATA_TYPE_FALLBACK, boolean.class, false, "request dataType 属性控制开关");
        registerKey(KEY_DYNAMIC_CONTENT_TRACK_V2, boolean.class, true, "容器覆盖度采样开关2");
        // Registered with a null default. isLimitReportJSError guards against both null and empty
        // lists before it scans.
        registerKey(KEY_LIMIT_REPORT_JS_ERROR_LIST,
                new TypeToken<List<String>>() {
                }.getType(),
                null, "限制仅上报一次的js异常名单");
        registerKey(KEY_ENABLE_LOG_NODE_OPERATION,
                boolean.class, false, "是否开启UI节点操作日志，用于排查createView异常");
        registerKey(KEY_ENABLE_FULL_TRACK, boolean.class, false, "全量上报开关");
        registerKey(KEY_ENABLE_RENDER_TIMES, boolean.class, false, "是否开启重复渲染埋点");
        registerKey(KEY_ENABLE_BUNDLE_SIZE, boolean.class, false, "是否开启真实包大小埋点");
        // Map from String to Boolean, captured with a TypeToken and defaulting to null.
        // getTranslucentStatusBarNewConfigByBundle hands back this whole map, so callers do the
        // per-bundle lookup themselves and must handle null.
        registerKey(KEY_TRANS_STATUS_BAR_NEW_CONFIG_BUNDLE,
                new TypeToken<Map<String, Boolean>>() {
                }.getType(),
                null, "获取新版本沉浸式状态栏配置信息bundle维度");
        // The page-level counterpart of the map above, also defaulting to null and also returned
        // whole by its accessor.
        registerKey(KEY_TRANS_STATUS_BAR_NEW_CONFIG_PAGE,
                new TypeToken<Map<String, Boolean>>() {
                }.getType(),
                null, "获取新版本沉浸式状态栏配置信息page维度");
        registerKey(KEY_ENABLE_STANDARD_API_CHECK, boolean.class, false,
                "是否开启标准API检查");
        registerKey(KEY_ENABLE_HALF_RCF, boolean.class, false,
                "是否支持半屏RCF检测");
        // Uses the same constant that getMsiAPIStatisticTimeout falls back to, so the default and
        // the fallback cannot drift apart.
        registerKey(KEY_GET_MSI_API_DATA_TIMEOUT, int.class, DEFAULT_GET_MSI_API_DATA_TIMEOUT,
                "延时获取msi同步桥调用统计数据时间");
        registerKey(KEY_ROLLBACK_MSI_VIDEO_INJECT_EVENT, boolean.class, false,
                "回滚针对MSIVideo注入directEventTypes属性");
        registerKey(KEY_ENABLE_PRELOAD_PAUSE_CONTROL, boolean.class, false,
                "是否开启预加载暂停控制");
        // Another boolean switch whose default is true.
        registerKey(KEY_ENABLE_RF_BIZ_MODULE_CUSTOM_TAGS, boolean.class, true,
                "是否开启RFFragment自定义上报");
        registerKey(KEY_ENABLE_UPLOAD_JS_INFO, boolean.class, false,
                "是否开启JS线程信息上报");
        registerKey(KEY_DISABLE_FONT_REGISTER_FAIL_REPORT, boolean.class, false,
                "是否关闭字体注册失败上报");
        registerKey(KEY_ENABLE_SEND_CUSTOM_SCROLL_FPS,
                boolean.class, false, "是否开启自定义滚动帧率上报(SpringScrollView)");
        registerKey(KEY_ENABLE_BUNDLE_ROLLBACK_REPORT, boolean.class, false,
                "是否开启包回滚生效率上报");
        registerKey(KEY_ENABLE_INVOKE_COMPONENT_IN_UI_QUEUE, boolean.class, false,
                "是否开启MSI桥调用生命周期同步优化");
        registerKey(KEY_ENABLE_FIX_MSI_DISPATCH_EVENT, boolean.class, false,
                "是否开启修复MSI分发消息线上bug");
        registerKey(KEY_ENABLE_FIX_CODE_CACHE_CRASH, boolean.class, false,
                "是否开启修复codeCache导致的crash");
        registerKey(KEY_ENABLE_FIX_NET_WORK_PROMISE_CRASH, boolean.class, false,
                "是否开启修复网络请求异步回调Promise的JNI Crash");
        registerKey(KEY_ENABLE_FIX_REACT_GROUP_ADD_VIEW_CRASH, boolean.class, false,
                "是否开启修复添加ViewGroup重复添加视图bug");
        registerKey(KEY_ENABLE_STANDARD_CLOSE_FOR_MODAL, boolean.class, false,
                "是否开启标准容器关闭弹窗(modal)");
        registerKey(KEY_ENABLE_STANDARD_CLOSE_FOR_BOTTOM_SHEET_VIEW, boolean.class, false,
                "是否开启标准容器关闭底部弹窗(bottomSheetView)");
        registerKey(KEY_ENABLE_PAGE_START_UP_FETCH_BUNDLE_OPT, boolean.class, false,
                "是否开启页面启动包获取并行优化");
        registerKey(KEY_ENABLE_PAGE_START_UP_LOAD_BUNDLE_OPT, boolean.class, false,
                "是否开启页面启动包加载并行优化");
        registerKey(KEY_ENABLE_FIX_SCROLLVIEW_MAXOFFSET, boolean.class, false, "是否开启修复嵌套滚动外层达到maxOffset后继续滚动");
        registerKey(KEY_ENABLE_MRN_CRASH_ACTIVITY_LIFECYCLE_OPT, boolean.class, false, "是否开启MRNCrashActivityLifeCycle优化");
        registerKey(KEY_ENABLE_OPT_LOCAL_CACHE, boolean.class, false, "是否开启localCache存储优化");
        registerKey(KEY_ENABLE_OPT_GET_I18N_CONFIG, boolean.class, false, "是否开启i18n读取优化");
        registerKey(KEY_ENABLE_PRELOAD_BUNDLE_OPT, boolean.class, false, "是否开启容器预载Bundle优化");
        registerKey(KEY_ENABLE_EXTERNAL_ACTIVITY_OPT, boolean.class, false, "是否开启容器白名单优化");
        registerKey(KEY_ENABLE_ADD_IDENTIFY_KEY, boolean.class, false, "是否开启添加MRN唯一标识");
        registerKey(KEY_ENABLE_MRNLOG_SAMPLE, boolean.class, false, "MRNLog采样开关，用于降低日志成本");
        // The description gives the unit as percent, with default 10.
        registerKey(KEY_MRNLOG_SAMPLE_RATE, int.class, 10, "MRNLog采样率，单位%，默认10%");
        registerKey(KEY_DISABLE_FIX_SCROLL_VIEW_ON_MODAL, boolean.class, false, "是否开启修复ScrollView在Modal上滑动");
        registerKey(KEY_ENABLE_UNDERLINE, boolean.class, true, "是否开启富文本下划线");
        registerKey(KEY_ENABLE_MARK_VIEW_KEY, boolean.class, false, "是否开启开启酒旅RCF指标归因的MarkViewKey");
        registerKey(KEY_ENABLE_UNIFIED_ERROR_PAGE, boolean.class, false, "是否开启统一错误页");
        registerKey(KEY_ENABLE_FIX_REACT_NESTED_SCROLL_VIEW_SCROLL_TO, boolean.class, false, "是否开启修复React嵌套滚动视图滚动到指定位置问题");
        registerKey(KEY_ENABLE_FIX_WORD_WRAPPING, boolean.class, false, "是否开启修复wordWrapping问题");
        // Defaults to true. The same holds for the inline-view, native-view bounds, AndroidX
        // lifecycle, memory-leak V2, timer-manager, MSI and SVG leak keys registered below.
        registerKey(KEY_ENABLE_FIX_TRANSACTION_TOO_LARGE, boolean.class, true, "是否开启修复TransactionTooLargeException问题");
        registerKey(KEY_ENABLE_FIX_MEMORY_LEAK, boolean.class, false, "是否开启修复内存泄漏问题");
        registerKey(KEY_ENABLE_INLINE_VIEW_LAYOUT_ERROR, boolean.class, true,
                "是否开启inlineView布局错误日志上报");
        registerKey(KEY_ENABLE_CATCH_NATIVE_VIEW_OUT_OF_BOUNDS, boolean.class, true,
                "是否开启捕获NativeViewOutOfBounds问题");
        registerKey(KEY_ENABLE_FIX_ANDROIDX_LIFECYCLE, boolean.class, true,
                "是否开启修复AndroidX handleLifecycleEvent子线程调用问题");
        registerKey(KEY_LOADING_SWITCH_ENABLE,
                boolean.class, false, "是否启用新loading页面样式");
        registerKey(KEY_ENABLE_FIX_MEMORY_LEAK_V2, boolean.class, true, "是否开启修复内存泄漏问题V2");

        registerKey(KEY_ENABLE_FIX_SNAP_TO_OFFSETS,
                boolean.class, false, "是否开启修复SnapToOffsets问题");
        registerKey(KEY_ENABLE_FIX_TIMER_MANAGER_LEAK, boolean.class, true, "是否开启修复TimerManager泄漏问题");
        registerKey(KEY_ENABLE_FIX_MEMORY_LEAK_MSI, boolean.class, true, "是否开启修复MSIBridgeModule内存泄漏问题");
        registerKey(KEY_ENABLE_FIX_MEMORY_LEAK_SVG, boolean.class, true, "是否开启修复react-native-svg组件SVG内存泄漏问题");
        registerKey(KEY_ENABLE_FIX_NESTED_SCROLL_VIEW_SCROLL, boolean.class, false, "是否开启修复NestedScrollView滚动问题");
    }

    /**
     * Called once per four-argument registerKey. Every such key therefore gets options with
     * validWhenRelaunch set to false, starting from whatever ConfigManager.getDefaultOptions
     * returns.
     */
    private ConfigOptions getOptions() {
        ConfigOptions options = ConfigManager.getDefaultOptions();
        options.validWhenRelaunch = false;
        return options;
    }

    /**
     * The overload used by every registration in the constructor. It adds HORN_KEY and the options
     * from getOptions, then delegates to MRNFeatureConfigManager.
     */
    private void registerKey(String key, Type type, Object defaultValue, String description) {
        MRNFeatureConfigManager.registerKey(key, type, defaultValue, HORN_KEY, description, getOptions());
    }

    /**
     * Variant that takes caller-supplied options in place of getOptions, while still grouping the
     * key under HORN_KEY.
     */
    private void registerKey(String key, Type type, Object defaultValue, String description, ConfigOptions options) {
        MRNFeatureConfigManager.registerKey(key, type, defaultValue, HORN_KEY, description, options);
    }

    /**
     * Returns whatever setInstance last stored, which starts as the eagerly built instance.
     */
    public static MRNCommonConfig getInstance() {
        return sInstance;
    }

    /**
     * Replaces the shared instance, and passing null makes later getInstance calls return null.
     * Values come from MRNFeatureConfigManager and the class has no fields, so any replacement
     * built from this class answers the same as the original.
     */
    public static void setInstance(MRNCommonConfig sInstance) {
        MRNCommonConfig.sInstance = sInstance;
    }

    public boolean disableColorTag() {
        // Casting the Object to Boolean and unboxing it throws NullPointerException if getValue
        // returns null. This accessor and the other boolean ones rely on the key holding a
        // non-null value, such as its registered default.
        return (Boolean) MRNFeatureConfigManager.INSTANCE.getValue(KEY_DISABLE_COLOR_TAG);
    }

    /**
     * 是否开启修复 ScrollView 在 Modal 上滑动
     */
    public boolean disableFixScrollViewOnModal() {
        // The (boolean) cast here and the (Boolean) cast used elsewhere both unbox the same stored
        // Boolean, so the two forms behave identically.
        return (boolean) MRNFeatureConfigManager.INSTANCE.getValue(KEY_DISABLE_FIX_SCROLL_VIEW_ON_MODAL);
    }

    public boolean disableFontRegisterFailReport() {
        return (Boolean) MRNFeatureConfigManager.INSTANCE.getValue(KEY_DISABLE_FONT_REGISTER_FAIL_REPORT);
    }

    public boolean disableNestedScroll() {
        return (boolean) MRNFeatureConfigManager.INSTANCE.getValue(KEY_DISABLE_NESTED_SCROLL);
    }

    /**
     * 是否关闭容器页面加载失败上报
     */
    public boolean disablePageLoadFailedReport() {
        return (Boolean) MRNFeatureConfigManager.INSTANCE.getValue(KEY_DISABLE_PAGE_LOAD_FAILED_REPORT);
    }

    public boolean disableSetMsiThread() {
        // Constant true: no key is read, so configuration cannot change this answer. Every other
        // method below whose body is just return true behaves the same way.
        return true;
    }

    public boolean disableViewOperationsOnCatalystDestroy() {
        return true;
    }

    /**
     * 是否添加 MRN 唯一标识
     */
    public boolean enableAddIdentifyKey() {
        return (boolean) MRNFeatureConfigManager.INSTANCE.getValue(KEY_ENABLE_ADD_IDENTIFY_KEY);
    }

    public boolean enableAnnotationThrowException() {
        return true;
    }

    public boolean enableAutomator() {
        return true;
    }

    public boolean enableBottomSheetCollapsedOnly() {
        return true;
    }

    public boolean enableBundleRollbackReport() {
        return (boolean) MRNFeatureConfigManager.INSTANCE.getValue(KEY_ENABLE_BUNDLE_ROLLBACK_REPORT);
    }

    public boolean enableCatchNativeViewOutOfBounds() {
        return (boolean) MRNFeatureConfigManager.INSTANCE.getValue(KEY_ENABLE_CATCH_NATIVE_VIEW_OUT_OF_BOUNDS);
    }

    public boolean enableCheckUpdateWithBundleIDs() {
        return true;
    }

    public boolean enableDownloadOpt() {
        return true;
    }

    /**
     * 是否开启容器覆盖度采样 v2
     */
    public boolean enableDynamicContentTrackV2() {
        return  (Boolean) MRNFeatureConfigManager.INSTANCE.getValue(KEY_DYNAMIC_CONTENT_TRACK_V2);
    }

    /**
     * 是否开启 开启容器白名单优化
     */
    public boolean enableExternalActivityOpt() {
        return (boolean) MRNFeatureConfigManager.INSTANCE.getValue(KEY_ENABLE_EXTERNAL_ACTIVITY_OPT);
    }

    public boolean enableFadeAnimFromTranslucent() {
        return true;
    }

    public boolean enableFetchBundleOpt() {
        // Backed by KEY_ENABLE_PAGE_START_UP_FETCH_BUNDLE_OPT, whose name differs from this
        // method's name.
        return  (Boolean) MRNFeatureConfigManager.INSTANCE.getValue(KEY_ENABLE_PAGE_START_UP_FETCH_BUNDLE_OPT);
    }

    public boolean enableFixAndroidXLifecycle() {
        return (boolean) MRNFeatureConfigManager.INSTANCE.getValue(KEY_ENABLE_FIX_ANDROIDX_LIFECYCLE);
    }

    public boolean enableFixCodeCacheCrash() {
        return (boolean) MRNFeatureConfigManager.INSTANCE.getValue(KEY_ENABLE_FIX_CODE_CACHE_CRASH);
    }

    /**
     * Package-private, unlike the other accessors, so only code in com.meituan.android.mrn.config
     * can call it. It returns a constant true.
     */
    boolean enableFixEventDispatchANR() {
        return true;
    }

    public boolean enableFixFragmentShowToast() {
        return true;
    }

    public boolean enableFixFragmentStopLoading() {
        return true;
    }

    /**
     * 修复横向滚动问题
     */
    public boolean enableFixHorizontalScrollViewOverScroll() {
        // Reads KEY_ENABLE_FIX_OVER_SCROLL, which has default false.
        return (boolean) MRNFeatureConfigManager.INSTANCE.getValue(KEY_ENABLE_FIX_OVER_SCROLL);
    }

    public boolean enableFixKeyboardDismissMode() {
        return true;
    }

    public boolean enableFixLineBreakWidthPercent() {
        return true;
    }

    public boolean enableFixLineBreakWidthZero() {
        return true;
    }

    public boolean enableFixMSIDispatchEvent() {
        return (boolean) MRNFeatureConfigManager.INSTANCE.getValue(KEY_ENABLE_FIX_MSI_DISPATCH_EVENT);
    }

    public boolean enableFixMemoryLeak() {
        return (boolean) MRNFeatureConfigManager.INSTANCE.getValue(KEY_ENABLE_FIX_MEMORY_LEAK);
    }

    public boolean enableFixMemoryLeakMsi() {
        return (boolean) MRNFeatureConfigManager.INSTANCE.getValue(KEY_ENABLE_FIX_MEMORY_LEAK_MSI);
    }

    public boolean enableFixMemoryLeakSvg() {
        return (boolean) MRNFeatureConfigManager.INSTANCE.getValue(KEY_ENABLE_FIX_MEMORY_LEAK_SVG);
    }

    public boolean enableFixMemoryLeakV2() {
        return (boolean) MRNFeatureConfigManager.INSTANCE.getValue(KEY_ENABLE_FIX_MEMORY_LEAK_V2);
    }

    /**
     * 修复MSI 层 ContextBundleName的问题
     */
    public boolean enableFixMsiContextBundleName() {
        return true;
    }

    public boolean enableFixMsiFile() {
        return true;
    }

    public boolean enableFixNestedScrollViewScroll() {
        return (boolean) MRNFeatureConfigManager.INSTANCE.getValue(KEY_ENABLE_FIX_NESTED_SCROLL_VIEW_SCROLL);
    }
    public boolean enableFixNetWorkPromiseCrash() {
        return (boolean) MRNFeatureConfigManager.INSTANCE.getValue(KEY_ENABLE_FIX_NET_WORK_PROMISE_CRASH);
    }

    /**
     * MRN onCreate 异常捕获 v1
     */
    public boolean enableFixOnCreateCrashV1() {
        return true;
    }

    public boolean enableFixReactGroupAddViewCrash() {
        return (boolean) MRNFeatureConfigManager.INSTANCE.getValue(KEY_ENABLE_FIX_REACT_GROUP_ADD_VIEW_CRASH);
    }

    /**
     * 修复 React 嵌套滚动视图滚动到指定位置问题
     */
    public boolean enableFixReactNestedScrollViewScrollTo() {
        return (boolean) MRNFeatureConfigManager.INSTANCE.getValue(KEY_ENABLE_FIX_REACT_NESTED_SCROLL_VIEW_SCROLL_TO);
    }

    /**
     * 修复 MRN ScrollView 水平滚动
     */
    public boolean enableFixScrollViewHorizontalScroll() {
        return true;
    }

    /**
     * 修复嵌套滚动外层达到 maxOffset 后继续滚动的问题
     */
    public boolean enableFixScrollViewMaxOffset() {
        return (boolean) MRNFeatureConfigManager.INSTANCE.getValue(KEY_ENABLE_FIX_SCROLLVIEW_MAXOFFSET);
    }

    public boolean enableFixSnapToOffsets() {
        return (boolean) MRNFeatureConfigManager.INSTANCE.getValue(KEY_ENABLE_FIX_SNAP_TO_OFFSETS);
    }

    public boolean enableFixTextViewMeasure() {
        return (boolean) MRNFeatureConfigManager.INSTANCE.getValue(KEY_ENABLE_FIX_TEXT_VIEW_MEASURE);
    }

    public boolean enableFixTimerManagerLeak() {
        return (boolean) MRNFeatureConfigManager.INSTANCE.getValue(KEY_ENABLE_FIX_TIMER_MANAGER_LEAK);
    }

    public boolean enableFixTransactionTooLarge() {
        return (boolean) MRNFeatureConfigManager.INSTANCE.getValue(KEY_ENABLE_FIX_TRANSACTION_TOO_LARGE);
    }

    public boolean enableFixWhiteScreen() {
        return true;
    }

    /**
     * Android 端 WordWrapping 属性 Bug
     */
    public boolean enableFixWordWrapping() {
        return (boolean) MRNFeatureConfigManager.INSTANCE.getValue(KEY_ENABLE_FIX_WORD_WRAPPING);
    }

    public boolean enableFullTrack() {
        return (Boolean) MRNFeatureConfigManager.INSTANCE.getValue(KEY_ENABLE_FULL_TRACK);
    }

    public boolean enableGenerateViewId() {
        return true;
    }

    public boolean enableHalfRcf() {
        return (Boolean)  MRNFeatureConfigManager.INSTANCE.getValue(KEY_ENABLE_HALF_RCF);
    }

    public boolean enableInlineViewLayoutError() {
        return (boolean) MRNFeatureConfigManager.INSTANCE.getValue(KEY_ENABLE_INLINE_VIEW_LAYOUT_ERROR);
    }

    public boolean enableInvokeComponentInRCTUIQueue() {
        return (boolean) MRNFeatureConfigManager.INSTANCE.getValue(KEY_ENABLE_INVOKE_COMPONENT_IN_UI_QUEUE);
    }

    public boolean enableL9BR() {
        return true;
    }

    public boolean enableLoadBundleOpt() {
        // Backed by KEY_ENABLE_PAGE_START_UP_LOAD_BUNDLE_OPT, the load-side partner of
        // enableFetchBundleOpt.
        return (Boolean) MRNFeatureConfigManager.INSTANCE.getValue(KEY_ENABLE_PAGE_START_UP_LOAD_BUNDLE_OPT);
    }

    /**
     * MRNLog 是否异步上报
     */
    public boolean enableLogAsync() {
        return true;
    }

    public boolean enableLogNodeOP() {
        return (boolean) MRNFeatureConfigManager.INSTANCE.getValue(KEY_ENABLE_LOG_NODE_OPERATION);
    }

    public boolean enableMRNCrashActivityCrashLifeCycleOpt() {
        // Reads KEY_ENABLE_MRN_CRASH_ACTIVITY_LIFECYCLE_OPT, which has default false.
        return (boolean) MRNFeatureConfigManager.INSTANCE.getValue(KEY_ENABLE_MRN_CRASH_ACTIVITY_LIFECYCLE_OPT);
    }

    public boolean enableMRNLogSample() {
        return (boolean) MRNFeatureConfigManager.INSTANCE.getValue(KEY_ENABLE_MRNLOG_SAMPLE);
    }

    /**
     * MRNRouter 开关
     */
    public boolean enableMRNRouterOpt() {
        return true;
    }

    public boolean enableMSIPreRequestOpt() {
        return true;
    }

    public boolean enableMainThreadSetPriority() {
        return (boolean) MRNFeatureConfigManager.INSTANCE.getValue(KEY_MAIN_THREAD_SET_PRIORITY);
    }

    public boolean enableMarkViewKey() {
        return (Boolean) MRNFeatureConfigManager.INSTANCE.getValue(KEY_ENABLE_MARK_VIEW_KEY);
    }

    public boolean enableMemoryLeakFix() {
        return true;
    }

    /**
     * 开启MRN Bundle伴侣能力
     */
    public boolean enableMrnBundleCompanion() {
        return true;
    }

    /**
     * Nested 页面兼容成标准壳
     */
    public boolean enableNestToStandard() {
        return true;
    }

    /**
     * 是否开启新的 LineBreak 逻辑
     */
    public boolean enableNewLineBreak() {
        return true;
    }

    public boolean enableNewLoadingUI(){
        // Reads KEY_LOADING_SWITCH_ENABLE, which has default false.
        return (Boolean) MRNFeatureConfigManager.INSTANCE.getValue(KEY_LOADING_SWITCH_ENABLE);
    }

    public boolean enableOptGetI18nConfig() {
        return (boolean) MRNFeatureConfigManager.INSTANCE.getValue(KEY_ENABLE_OPT_GET_I18N_CONFIG);
    }

    public boolean enableOptHorn() {
        return true;
    }

    public boolean enableOptLocalCache() {
        return (boolean) MRNFeatureConfigManager.INSTANCE.getValue(KEY_ENABLE_OPT_LOCAL_CACHE);
    }

    /**
     * 开启导航栏高度获取优化
     */
    public boolean enableOptNavigationBarHeight() {
        return true;
    }

    public boolean enableOptSpringScrollView() {
        return true;
    }

    public boolean enablePreloadBundleOpt() {
        return (boolean) MRNFeatureConfigManager.INSTANCE.getValue(KEY_ENABLE_PRELOAD_BUNDLE_OPT);
    }

    public boolean enablePreloadPauseControl() {
        return (boolean) MRNFeatureConfigManager.INSTANCE.getValue(KEY_ENABLE_PRELOAD_PAUSE_CONTROL);
    }

    public boolean enableRFBizModuleCustomTags() {
         return (boolean) MRNFeatureConfigManager.INSTANCE.getValue(KEY_ENABLE_RF_BIZ_MODULE_CUSTOM_TAGS);
    }

    public boolean enableRealBundleSize() {
        return (boolean) MRNFeatureConfigManager.INSTANCE.getValue(KEY_ENABLE_BUNDLE_SIZE);
    }

    public boolean enableRenderTimes() {
        return (boolean) MRNFeatureConfigManager.INSTANCE.getValue(KEY_ENABLE_RENDER_TIMES);
    }

    /**
     * 上报 MRNFFP 到 Msi 层
     */
    public boolean enableReportFFPToMsi() {
        return true;
    }

    public boolean enableReportGlobalPackages() {
        return true;
    }

    /**
     * 是否开启请求返回错误 body
     */
    public boolean enableRequestReturnErrorBody() {
        return true;
    }

    /**
     * 是否开启容器入参解析异常处理
     */
    public boolean enableResolveLauncherOptionException() {
        return true;
    }

    public boolean enableRichTextFeatures() {
        return true;
    }

    public boolean enableSendCustomScrollFPS() {
        return (Boolean)  MRNFeatureConfigManager.INSTANCE.getValue(KEY_ENABLE_SEND_CUSTOM_SCROLL_FPS);
    }

    public boolean enableSetAnimStyle() {
        return true;
    }

    public boolean enableStandardApiCheck() {
        return (Boolean) MRNFeatureConfigManager.INSTANCE.getValue(KEY_ENABLE_STANDARD_API_CHECK);
    }

    public boolean enableStandardCloseForBottomSheetView() {
        return (Boolean) MRNFeatureConfigManager.INSTANCE.getValue(KEY_ENABLE_STANDARD_CLOSE_FOR_BOTTOM_SHEET_VIEW);
    }

    public boolean enableStandardCloseForModal() {
        return (Boolean) MRNFeatureConfigManager.INSTANCE.getValue(KEY_ENABLE_STANDARD_CLOSE_FOR_MODAL);
    }

    public boolean enableUnderline() {
        return (Boolean) MRNFeatureConfigManager.INSTANCE.getValue(KEY_ENABLE_UNDERLINE);
    }

    /**
     * 公共配置
     *
     * @return true 开启统一错误页
     */
    public boolean enableUnifiedErrorPage() {
        return (Boolean) MRNFeatureConfigManager.INSTANCE.getValue(KEY_ENABLE_UNIFIED_ERROR_PAGE);
    }


    public boolean enableUploadJSInfo() {
        return (boolean) MRNFeatureConfigManager.INSTANCE.getValue(KEY_ENABLE_UPLOAD_JS_INFO);
    }

    public boolean enableUseMixedArrangement() {
        return true;
    }

    public boolean enableViewOperationsCallback() {
        return true;
    }

    public boolean fatalErrorUpdatePreRenderEngineEnable() {
        return true;
    }

    public boolean fixFontRegisterFail() {
        return (boolean) MRNFeatureConfigManager.INSTANCE.getValue(KEY_FIX_FONT_REGISTER_FAIL);
    }

    public int getCustomFontRegisterSampleRate() {
        // The (int) cast unboxes an Integer, so the stored value must be non-null. The sample rate
        // is returned exactly as stored.
        return (int) MRNFeatureConfigManager.INSTANCE.getValue(KEY_CUSTOM_FONT_REGISTER_SAMPLE_RATE);
    }

    public boolean getEnableMapiBinReport() {
        return (boolean) MRNFeatureConfigManager.INSTANCE.getValue(KEY_ENABLE_MAPI_BIN_REPORT);
    }

    public boolean getFixPageViewIdSwitch() {
        return true;
    }

    public int getMRNLogSampleRate() {
        // Unlike getMsiAPIStatisticTimeout, this getter has no fallback for zero or negative
        // values.
        return (int) MRNFeatureConfigManager.INSTANCE.getValue(KEY_MRNLOG_SAMPLE_RATE);
    }

    public int getMsiAPIStatisticTimeout() {
        int msiApiStatisticTimeout = (int) MRNFeatureConfigManager.INSTANCE.getValue(KEY_GET_MSI_API_DATA_TIMEOUT);
        // Zero and negative values are replaced by the 2000 default. A stored 0 or -5 yields 2000,
        // while a stored 3500 is returned as is.
        if (msiApiStatisticTimeout <= 0) {
            msiApiStatisticTimeout = DEFAULT_GET_MSI_API_DATA_TIMEOUT;
        }
        return msiApiStatisticTimeout;
    }

    public List<String> getPullSlidePageSpecialPhoneModel() {
        // Unchecked cast of a value registered with raw ArrayList.class. This method makes no
        // copy, so callers receive exactly the object getValue returns.
        return (List<String>) MRNFeatureConfigManager.INSTANCE.getValue(KEY_PULL_SLIDE_PAGE_SPECIAL_PHONE_MODEL);
    }

    public boolean getRequestDataTypeFallback() {
        return (boolean) MRNFeatureConfigManager.INSTANCE.getValue(KEY_REQUEST_DATA_TYPE_FALLBACK);
    }

    public boolean isOnForegroundRunInMainThread() {
        return (boolean) MRNFeatureConfigManager.INSTANCE.getValue(KEY_ON_FOREGROUND_RUN_IN_MAIN_THREAD);
    }

    public boolean isReactEditTextOnTouchTryCatchEnable() {
        return true;
    }

    /**
     * Swipe refresh onDetachView 保护
     */
    public boolean isSwipeRefreshOnDetachTryCatchEnable() {
        return true;
    }

    public boolean mrnListFSPEnable() {
        return true;
    }

    public boolean mrnListMRTEnable() {
        return true;
    }

    public boolean mrnLoadingBackEnable() {
        return true;
    }

    public boolean mrnOutLinkBackToOtherPageEnable() {
        return (Boolean) MRNFeatureConfigManager.INSTANCE.getValue(KEY_MRN_OUTLINK_BACK_TO_OTHER_PAGE_ENABLE);
    }

    public boolean msiSendEventInJsThreadEnable() {
        return true;
    }

    /**
     * 回滚针对MSIVideo注入directEventTypes属性
     */
    public boolean rollbackMSIVideoInjectEvent() {
        return  (boolean) MRNFeatureConfigManager.INSTANCE.getValue(KEY_ROLLBACK_MSI_VIDEO_INJECT_EVENT);
    }

    public boolean shouldReportErrorLimitALL() {
        // This global switch is independent of shouldReportErrorLimitWhitelist. Any "switch or
        // whitelist" combination has to happen in the caller.
        return (boolean) MRNFeatureConfigManager.INSTANCE.getValue(KEY_SHOULD_REPORT_ERROR_LIMIT_ALL);
    }
    public boolean canHighSpeedReuseEngine(String targetBundleName) {
        final ConfigManager configManager = MRNFeatureConfigManager.INSTANCE;
        // The blacklist is fetched before the name is checked, so getValue runs even for an empty
        // name.
        List<String> highSpeedReuseEngineBlackList = (List<String>) configManager.getValue(KEY_HIGH_SPEED_REUSE_ENGINE_BLACK_LIST);
        // An empty or null bundle name is allowed, since a blacklist cannot name it.
        if (TextUtils.isEmpty(targetBundleName)) return true;
        // A null or empty blacklist allows every bundle.
        if (highSpeedReuseEngineBlackList == null || highSpeedReuseEngineBlackList.isEmpty()) return true;

        // List.contains uses String.equals, so matching is exact and case-sensitive. With a
        // blacklist of ["a"], the name "a" yields false and "b" yields true.
        return !highSpeedReuseEngineBlackList.contains(targetBundleName);
    }

    /**
     * 是否开启 MRN 异常分发白名单判断
     * @param targetBundleName 当前 Bundle 名称
     * @return true 开启异常分发
     */
    public boolean enableMRNExceptionDispatch(String targetBundleName) {
        List<String> bundle = (List<String>) MRNFeatureConfigManager.INSTANCE.getValue(KEY_EXCEPTION_DISPATCH_WHITE_LIST);
        // Unlike the blacklist check above, an empty name gives false here: whitelist checks deny
        // by default.
        if (TextUtils.isEmpty(targetBundleName)) return false;
        if (bundle == null || bundle.isEmpty()) return false;

        // The registered default holds one bundle name, so only that exact name returns true while
        // the default applies.
        return bundle.contains(targetBundleName);
    }

    /**
     * 修复绝对定位元素超出父View无法正常响应点击事件，全bundle放量开关+bundleWhiteList
     * @param targetBundleName 当前 Bundle 名称
     */
    public boolean enableOverflowViewResponseOnTouch(String targetBundleName){
        final ConfigManager configManager = MRNFeatureConfigManager.INSTANCE;
        // The global switch wins. When it is true, every bundle, even a null name, gets true
        // without the whitelist being read.
        if((boolean)configManager.getValue(KEY_OVERFLOW_VIEW_RESPONSE_TOUCH)){
            return true;
        }
        List<String> bundle = (ArrayList<String>) configManager.getValue(KEY_OVERFLOW_VIEW_RESPONSE_TOUCH_WHITELIST);
        // There is no empty-name guard. A null targetBundleName reaches contains, which for an
        // ArrayList returns true only if the list holds a null element.
        if (bundle == null) return false;
        return bundle.contains(targetBundleName);
    }

    public boolean enableReactInstanceConditionPause(String targetBundleName) {
        List<String> conditionPauseBundle = (List<String>) MRNFeatureConfigManager.INSTANCE.getValue(KEY_REACT_INSTANCE_CONDITION_PAUSE_WHITE_LIST);
       // An empty name gives false before the list is consulted, matching the other whitelist
       // checks.
       if (TextUtils.isEmpty(targetBundleName)) return false;
        if (conditionPauseBundle == null || conditionPauseBundle.isEmpty()) return false;

        // The default list holds one bundle name, the same one used for the exception-dispatch
        // whitelist.
        return conditionPauseBundle.contains(targetBundleName);
    }

    /**
     * 软键盘模式未指定时，是否需要修复（开关开启或 bundle 在白名单中）
     * @param bundleName 当前 Bundle 名称
     */
    public boolean fixSoftInputModeUnspecified(String bundleName,boolean enableOverflowViewResponseOnTouch){
        // The boolean argument short-circuits the check. Only when it is false does membership of
        // bundleName in KEY_SOFTINPUTMODE_UNSPECIFIED_FIX_WHITELIST decide the result.
        if(enableOverflowViewResponseOnTouch){
            return true;
        }
        else{
            List<String> unSpecifiedFixBundle =  (ArrayList<String>) MRNFeatureConfigManager.INSTANCE.getValue(KEY_SOFTINPUTMODE_UNSPECIFIED_FIX_WHITELIST);
            // A null list gives false. An empty list falls through to contains, which also gives
            // false.
            if (unSpecifiedFixBundle == null) return false;
            return unSpecifiedFixBundle.contains(bundleName);
        }
    }

    /**
     * 获取新版本沉浸式状态栏配置信息bundle维度
     */
    public Map<String, Boolean> getTranslucentStatusBarNewConfigByBundle(String bundleName) {
        // Only the emptiness of bundleName is checked, and the name does not select an entry. A
        // non-empty name returns the whole bundle-level map, which may be null under the default.
        if (TextUtils.isEmpty(bundleName)) {
            return null;
        }
        return (Map<String, Boolean>) MRNFeatureConfigManager.INSTANCE.getValue(KEY_TRANS_STATUS_BAR_NEW_CONFIG_BUNDLE);
    }

    /**
     * 获取新版本沉浸式状态栏配置信息page维度
     */
    public Map<String, Boolean> getTranslucentStatusBarNewConfigByPage(String pageName) {
        // Same shape as the bundle-level getter: pageName only gates the null return, and the
        // caller looks the page up in the returned map.
        if (TextUtils.isEmpty(pageName)) {
            return null;
        }
        return (Map<String, Boolean>) MRNFeatureConfigManager.INSTANCE.getValue(KEY_TRANS_STATUS_BAR_NEW_CONFIG_PAGE);
    }

    /**
     * 判断当前分包是否在短视频自定义loading白名单内
     *
     * @param bundleName 分包
     * @return 结果
     */
    public boolean inInShortVideoLoadingWhiteList(String bundleName) {
        List<String> shortVideoWhiteList = (List<String>) MRNFeatureConfigManager.INSTANCE.getValue(KEY_SHORT_VIDEO_LOADING_WHITE_LIST);
        // A null or empty list gives false. bundleName has no emptiness guard, so it goes straight
        // to an exact contains match.
        if (shortVideoWhiteList == null || shortVideoWhiteList.isEmpty()) return false;

        return shortVideoWhiteList.contains(bundleName);
    }

    public boolean inMsiEventBlackList(String eventName) {
        List<String> msiEventBlackList = (List<String>) MRNFeatureConfigManager.INSTANCE.getValue(KEY_MSI_EVENT_BLACK_LIST);
        // Despite the blacklist name, a missing or empty list simply means no event is listed, so
        // the answer is false.
        if (msiEventBlackList == null || msiEventBlackList.isEmpty()) return false;

        return msiEventBlackList.contains(eventName);
    }

    /**
     * 判断异常信息是否命中仅上报一次的js异常名单（包含名单中任一非空项即命中）
     *
     * @param errorMessage 异常信息
     * @return 结果
     */
    public boolean isLimitReportJSError(String errorMessage) {
        // Empty or null messages never match, which also keeps contains from being called on null.
        if (TextUtils.isEmpty(errorMessage)) return false;
        List<String> limitReportList = (List<String>) MRNFeatureConfigManager.INSTANCE.getValue(KEY_LIMIT_REPORT_JS_ERROR_LIST);
        if (limitReportList != null && limitReportList.size() > 0) {
            for (String limitError : limitReportList) {
                // Matching is by substring, and blank entries are skipped. Every string contains
                // the empty string, so a blank entry would otherwise match all messages. With the
                // list ["TypeError", ""], the message "TypeError: x is undefined" matches on the
                // first entry.
                if (!TextUtils.isEmpty(limitError) && errorMessage.contains(limitError)) {
                    return true;
                }
            }
        }
        // Reached when the list is null or empty, or when no non-blank entry occurs in the
        // message.
        return false;
    }

    /**
     * 判断当前分包是否在重复异常上报限制白名单内
     */
    public boolean shouldReportErrorLimitWhitelist(String targetBundleName){
        List<String> bundleWhiteList = (List<String>) MRNFeatureConfigManager.INSTANCE.getValue(KEY_SHOULD_REPORT_ERROR_LIMIT_WHITE_LIST);
        // An empty name gives false before the list is read for membership.
        if (TextUtils.isEmpty(targetBundleName)) return false;
        // An empty whitelist denies every bundle. Combining this with shouldReportErrorLimitALL is
        // left to the caller.
        if (bundleWhiteList == null || bundleWhiteList.isEmpty()) return false;
        return bundleWhiteList.contains(targetBundleName);
    }

    /**
     * 判断当前分包是否在 ReuseEngine 白名单内
     *
     * @param targetBundleName 分包名
     * @return 结果
     */
    public boolean localServerReuseEngineEnable(String targetBundleName) {
        List<String> engineReuseWhiteList = (List<String>) MRNFeatureConfigManager.INSTANCE.getValue(KEY_LOCAL_SERVER_REUSE_ENGINE_WHITE_LIST);
        // Whitelist semantics: an empty name is rejected.
        if (TextUtils.isEmpty(targetBundleName)) return false;
        if (engineReuseWhiteList == null || engineReuseWhiteList.isEmpty()) return false;

        // With the six-name default, a bundle named in that list returns true and any other name
        // returns false.
        return engineReuseWhiteList.contains(targetBundleName);
    }

    /**
     * 是否开启 RunApplication 检查项
     *
     * @return 是否开启
     */
    public boolean reactRunApplicationCheckEnable(String targetBundleName) {
        List<String> checkBlackList = (List<String>) MRNFeatureConfigManager.INSTANCE.getValue(KEY_REACT_RUN_APPLICATION_CHECK_BLACK_LIST);
        // Blacklist semantics: an empty name leaves the check enabled. Only a listed name turns it
        // off.
        if (TextUtils.isEmpty(targetBundleName)) return true;
        // A null or empty blacklist keeps the check enabled for every bundle.
        if (checkBlackList == null || checkBlackList.isEmpty()) return true;

        return !checkBlackList.contains(targetBundleName);
    }

    public boolean shouldBundleReportMRNLFSP(String bundleName){
        List<String> fspWhiteList = (List<String>) MRNFeatureConfigManager.INSTANCE.getValue(KEY_MRNLIST_FSP_BUNDLES);
        // The whitelist defaults to an empty list, so no bundle reports until names are stored.
        if (fspWhiteList == null || fspWhiteList.isEmpty()) {
            return false;
        }
        // bundleName has no emptiness guard and is matched exactly with contains.
        return fspWhiteList.contains(bundleName);

    }

    public boolean shouldBundleReportMRNLMRT(String bundleName){
        List<String> mrtWhiteList = (List<String>) MRNFeatureConfigManager.INSTANCE.getValue(KEY_MRNLIST_MRT_BUNDLES);
        // Same rule as the FSP whitelist: the empty default means no bundle reports MRNLMRT.
        if (mrtWhiteList == null || mrtWhiteList.isEmpty()) {
            return false;
        }
        return mrtWhiteList.contains(bundleName);
    }

    /**
     * 判断当前分包是否需要设置resize软键盘模式
     *
     * @param bundleName 分包
     * @return 结果
     */
    public boolean shouldBundleSetSoftInputModeResize(String bundleName) {
        List<String> bundleNameList = (List<String>) MRNFeatureConfigManager.INSTANCE.getValue(KEY_SET_SOFT_INPUT_MODE_WHITE_LIST);
        // Under the one-name default, only that exact bundle gets true. bundleName itself is not
        // checked for emptiness.
        if (bundleNameList == null || bundleNameList.isEmpty()) return false;

        return bundleNameList.contains(bundleName);
    }

    /**
     * 判断当前分包是否支持人工停止 Loading（总开关或 bundle 白名单）
     */
    public boolean supportManualStopLoading(String bundleName) {
        // Global switch first: when true, manual stop is supported for every bundle and the
        // whitelist is not read.
        if((boolean)MRNFeatureConfigManager.INSTANCE.getValue(KEY_MRN_SUPPORT_MANUAL_STOP_LOADING)){
            return true;
        }else {
            List<String> bundleWhiteList = (List<String>) MRNFeatureConfigManager.INSTANCE.getValue(
                    KEY_MRN_SUPPORT_MANUAL_STOP_LOADING_WHITE_LIST);
            // The whitelist is registered with a null default, so without a stored list the answer
            // is false.
            if (bundleWhiteList == null) return false;
            // Empty names are rejected before contains, so a null name never reaches the list.
            return !TextUtils.isEmpty(bundleName) && bundleWhiteList.contains(bundleName);
        }
    }
}
