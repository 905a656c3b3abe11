/*
 * Turns login, bind-phone and account-property events from the passport screens into analytics
 * events with flat key/value maps. Report methods build a fresh HashMap, fill it through shared
 * helpers that turn internal login keys such as "account" or "weixin" into display labels, and
 * pass it with a fixed bid and cid to StatisticsUtils as a view, click or page-view event. The
 * single instance keeps two pieces of state across calls. sceneType is set through setSceneType
 * and read by many reports, where it also chooses the cid. loginStatus is captured when the login
 * button is pressed and echoed later by the login-status callback report, so those two calls are
 * expected in that order. The text "-999" stands for an unknown or absent value throughout.
 */
package com.meituan.passport.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.dianping.titans.utils.StorageUtil;
import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.singleton.ContextProvider;
import com.meituan.passport.LoginActivity;
import com.meituan.passport.RecommendHelper;
import com.meituan.passport.RecommendUserManager;
import com.meituan.passport.UserCenter;
import com.meituan.passport.bindphone.BindPhoneActivity;
import com.meituan.passport.bindphone.NavagateNode;
import com.meituan.passport.exception.babel.MetricsUtil;
import com.meituan.passport.exception.skyeyemonitor.module.PassportTotalLoginMonitor;
import com.meituan.passport.login.fragment.MultipleRecommendAdapter;
import com.meituan.passport.plugins.OperatorHook;
import com.meituan.passport.plugins.PassportPlugins;
import com.sankuai.common.utils.DateFormatter;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Lazily created singleton; callers reach it through getInstance, and every report on it reads the
 * same sceneType and loginStatus.
 */
public class LoginFunnelManager {


    /**
     * Whether a user was already logged in at the moment loginButtonReport ran.
     * loginStatusCallbackReport sends it as "1" or "0". Before any button press it holds the
     * default false and reports "0".
     */
    private boolean loginStatus;
    /**
     * Starts as "-999". setSceneType swaps any null or empty input back to "-999", so the getter
     * never returns null.
     */
    private String sceneType = "-999";


    /**
     * Account count sent when recommend mode is on. Multi-recommend mode sends the adapter's
     * count, and single recommend always sends 1.
     */
    private void addMapPreferCnt(Map<String, Object> map) {
        // Only the multi flag is checked here. Callers check isRecommendMode first or take their
        // own recommend branch.
        if (RecommendHelper.getInstance().isMultiRecommendMode()) {
            map.put("prefer_account_count", MultipleRecommendAdapter.getMultiRecommendCnt());
        } else {
            map.put("prefer_account_count", 1);
        }
    }

    /**
     * Puts status and the recommend fields into one map. A null map is skipped without error.
     * Outside recommend mode the fields become "-999" and 0, so every event that uses this helper
     * has the same keys.
     */
    private void addMapStatus(Map<String, Object> map, String loginType) {
        if (map != null) {
            // Passing "-999" as loginType matches no case in getRealType, so status also becomes
            // "-999". The popup reports below depend on this.
            map.put("status", getRealType(loginType));
            if (RecommendHelper.getInstance().isRecommendMode()) {
                map.put("prefer_login_type", getRealRecommendType());
                addMapPreferCnt(map);
            } else {
                map.put("prefer_login_type", "-999");
                map.put("prefer_account_count", 0);
            }
        }
    }

    /**
     * Shared by the recommend-page UI clicks. In the multi branch only the two prefer_ fields are
     * set and status is left out. The single branch goes through addMapStatus.
     */
    private void addUIMapStatus(Map<String, Object> map, boolean isMultiRecommend) {
        if (isMultiRecommend) {
            map.put("prefer_login_type", MultipleRecommendAdapter.getMultiRecommendType());
            map.put("prefer_account_count", MultipleRecommendAdapter.getMultiRecommendCnt());
        } else {
            // addMapStatus writes status "-999". Outside recommend mode it also writes count 0,
            // which the next line replaces with 1, so the single branch always ends with a count
            // of 1.
            addMapStatus(map, "-999");
            map.put("prefer_account_count", 1);
        }
    }


    /**
     * Starts a map that holds only the translated status. Callers add their own fields, such as
     * result, scene_type or account_property_type, to the returned map.
     */
    private Map<String, Object> getBaseMap(String loginType) {
        Map<String, Object> map = new HashMap<>();
        map.put("status", getRealType(loginType));
        return map;
    }

    /**
     * Labels for how the operator login dialog was closed. getOperatorDialogCloseType picks one
     * from an int code.
     */
    private static final String TYPE_CLOSE_OPERATOR_DIALOG_BUTTON = "关闭按钮";
    private static final String TYPE_CLOSE_OPERATOR_DIALOG_LAYER = "点击蒙层";
    private static final String TYPE_CLOSE_OPERATOR_DIALOG_SYS = "系统返回键";

    /**
     * Display labels sent as "status" or "prefer_login_type". getRealType maps internal keys to
     * these, and getStringLoginType maps them back.
     */
    public static final String LOGIN_TYPE_QQ = "QQ登录";
    public static final String LOGIN_TYPE_WX = "微信登录";
    public static final String LOGIN_TYPE_PWD = "账号密码登录";
    public static final String LOGIN_TYPE_EXCHANGE = "切换账号登录";

    public static final String LOGIN_TYPE_TELE = "电信一键登录";
    public static final String LOGIN_TYPE_FACE = "人脸登录";
    public static final String LOGIN_TYPE_MOBILE = "移动一键登录";
    public static final String LOGIN_TYPE_UNICOM = "联通一键登录";
    public static final String LOGIN_TYPE_BRIDGE_WX = "桥SDK微信登录";
    public static final String LOGIN_TYPE_BRIDGE_QQ = "桥SDKQQ登录";
    public static final String LOGIN_TYPE_SMS = "短信-语音验证码登录";

    /**
     * Labels for the send-code button variants, chosen by getRealCodeType.
     */
    private static final String STATUS_CODE_CANNOT_RECEIVE = "收不到验证码";
    private static final String STATUS_CODE_RECEIVE_VOICE = "接听语音验证码";
    private static final String STATUS_CODE_RESEND = "重新获取验证码";

    /**
     * Labels for refresh-token outcomes, chosen by getRealRefreshTokenCode from codes 1 to 3.
     */
    private static final String CODE_REFRESH_TOKEN_REQUIRED = "需要刷新";
    private static final String CODE_REFRESH_TOKEN_NOT_REQUIRED = "不需要刷新";
    private static final String CODE_REFRESH_TOKEN_FAIL = "刷新失败";
    private static final String CODE_REFRESH_TOKEN_SUCCEED = "刷新成功";

    /**
     * Scene labels for setSceneType. Only SCENE_TYPE_DISABLE_RECEIVE_SMS changes the cid, through
     * getCidFromSceneType.
     */
    public static final String SCENE_TYPE_MOBILE_RESALE_CONFIRM_BY_OPERATOR = "确认二次放号但有混用风险";
    public static final String SCENE_TYPE_MOBILE_RESALE_CONFIRM_BY_RISK_CONTROL = "疑似二次放号";
    public static final String SCENE_TYPE_DISABLE_RECEIVE_SMS = "无法接收验证码流程";


    /**
     * Page id shared by the one-click-login loading page events: the pre-login result, the loading
     * page view and its close click.
     */
    private static final String CID_LOGIN_LOADING_PAGE = "c_group_c47xf8yg";

    /**
     * pageinfo values sent by pageView and the close-button reports. pageView tests the literal 5,
     * which equals PAGE_INFO_RECOMMEND.
     */
    public static int PAGE_INFO_OPERATOR = 1;
    public static int PAGE_INFO_SMS = 2;
    public static int PAGE_INFO_PWD = 3;
    public static int PAGE_INFO_RECOMMEND = 5;

    private static LoginFunnelManager loginFunnelManager;

    private LoginFunnelManager() {
    }

    /**
     * Checks for null once without a lock and again inside the class lock, so only the first
     * callers race for the lock and a single instance is normally created.
     */
    public static LoginFunnelManager getInstance() {
        if (loginFunnelManager == null) {
            synchronized (LoginFunnelManager.class) {
                if (loginFunnelManager == null) {
                    loginFunnelManager = new LoginFunnelManager();
                }
            }
        }
        return loginFunnelManager;
    }

    /**
     * An empty or null type resets the scene to "-999" instead of keeping the previous one.
     * Passing "" therefore clears a scene set earlier.
     */
    public void setSceneType(String type) {
        if (!TextUtils.isEmpty(type)) {
            this.sceneType = type;
        } else {
            this.sceneType = "-999";
        }
    }

    public String getSceneType() {
        return this.sceneType;
    }


    /**
     * Translates an internal login key to its display label. Null, empty and unknown keys all give
     * "-999". For example "dynamic" gives LOGIN_TYPE_SMS and "foo" gives "-999".
     */
    public String getRealType(String type) {

        if (TextUtils.isEmpty(type)) {
            return "-999";
        }
        switch (type) {
            case "account":
                return LOGIN_TYPE_PWD;
            case "china_mobile":
                return LOGIN_TYPE_MOBILE;
            case "china_tele":
                return LOGIN_TYPE_TELE;
            case "dynamic":
                return LOGIN_TYPE_SMS;
            case "china_unicom":
                return LOGIN_TYPE_UNICOM;
            case "wx_bridge":
                return LOGIN_TYPE_BRIDGE_WX;
            case "qq_bridge":
                return LOGIN_TYPE_BRIDGE_QQ;
            case "tencent":
                return LOGIN_TYPE_QQ;
            case "weixin":
                return LOGIN_TYPE_WX;
            case "face_login":
                return LOGIN_TYPE_FACE;
            case "exchange_login":
                return LOGIN_TYPE_EXCHANGE;
            default:
                return "-999";
        }
    }

    /**
     * 将登录方式的展示名称转换回登录类型
     */
    public String getStringLoginType(String realType) {
        // Inverse of getRealType over the same eleven labels. Unknown or empty labels give "-999",
        // so a round trip of a known key returns the key, for example "weixin" to LOGIN_TYPE_WX
        // and back to "weixin".
        if (TextUtils.isEmpty(realType)) {
            return "-999";
        }
        switch (realType) {
            case LOGIN_TYPE_TELE:
                return "china_tele";
            case LOGIN_TYPE_PWD:
                return "account";
            case LOGIN_TYPE_EXCHANGE:
                return "exchange_login";
            case LOGIN_TYPE_MOBILE:
                return "china_mobile";
            case LOGIN_TYPE_QQ:
                return "tencent";
            case LOGIN_TYPE_SMS:
                return "dynamic";
            case LOGIN_TYPE_UNICOM:
                return "china_unicom";
            case LOGIN_TYPE_BRIDGE_QQ:
                return "qq_bridge";
            case LOGIN_TYPE_FACE:
                return "face_login";
            case LOGIN_TYPE_WX:
                return "weixin";
            case LOGIN_TYPE_BRIDGE_WX:
                return "wx_bridge";
            default:
                return "-999";
        }
    }

    private String getCidFromSceneType(String sceneType) {
        // Only an exact match on the disable-receive-SMS scene label switches to its own cid.
        // Every other scene, "-999" included, uses the default login page cid.
        if (TextUtils.equals(sceneType, LoginFunnelManager.SCENE_TYPE_DISABLE_RECEIVE_SMS)) {
            return "c_group_ccmw964i";
        } else {
            return "c_edycunb";
        }
    }

    /**
     * "signup" and "login" map to their labels. Null, empty or any other action gives "-999".
     */
    private String getRealAction(String type) {
        if (TextUtils.isEmpty(type)) {
            return "-999";
        }
        switch (type) {
            case "signup":
                return "注册";
            case "login":
                return "登录";
        }
        return "-999";
    }

    /**
     * Code 1 selects the cannot-receive label and 2 the voice-call label. Any other value, 0 and
     * negatives included, falls to the default and reports resend.
     */
    private String getRealCodeType(int type) {
        String realType;
        switch (type) {
            default:
                realType = STATUS_CODE_RESEND;
                break;
            case 2:
                realType = STATUS_CODE_RECEIVE_VOICE;
                break;
            case 1:
                realType = STATUS_CODE_CANNOT_RECEIVE;
                break;
        }
        return realType;
    }

    /**
     * Sends 1 or 0 from UserCenter's state at the time of the call. It is not the stored
     * loginStatus field.
     */
    private int getRealLoginStatus(Context context) {
        if (UserCenter.getInstance(context).isLogin()) {
            return 1;
        }
        return 0;
    }

    /**
     * Two steps. RecommendUserManager turns the numeric show type into an internal key, and
     * getRealType turns that into a label, so an unrecognised key ends up as "-999".
     */
    public String getRealRecommendType(int loginType) {
        return getRealType(RecommendUserManager.getInstance().getRealLoginType(loginType));
    }

    /**
     * Uses the show type that RecommendHelper currently holds.
     */
    public String getRealRecommendType() {
        return getRealRecommendType(RecommendHelper.getInstance().getRecommendShowType());
    }

    /**
     * 1 means refresh required, 2 not required and 3 succeeded. Anything else, 0 included, is
     * reported as a failed refresh.
     */
    private String getRealRefreshTokenCode(int refreshCode) {
        switch (refreshCode) {
            case 2:
                return CODE_REFRESH_TOKEN_NOT_REQUIRED;
            case 1:
                return CODE_REFRESH_TOKEN_REQUIRED;
            case 3:
                return CODE_REFRESH_TOKEN_SUCCEED;
            default:
                break;
        }
        return CODE_REFRESH_TOKEN_FAIL;
    }

    /**
     * Gives 1 only on the first call for a LoginActivity whose firstShowLoginPage flag is still
     * set. The flag is cleared in the same step, so later page views of that activity and any
     * non-LoginActivity give 0.
     */
    private int getRealChannel(FragmentActivity fragment) {
        if (fragment instanceof LoginActivity && ((LoginActivity) fragment).firstShowLoginPage) {
            ((LoginActivity) fragment).firstShowLoginPage = false;
            return 1;
        }
        return 0;
    }

    /**
     * Passes display types 1, 2 and 3 through unchanged. Any other value, for example 0 or 4, is
     * reported as 0.
     */
    private int getRealSortType() {
        switch (PassportDisplayUtils.getAppDisplayType()) {
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            default:
                return 0;
        }
    }

    /**
     * 监控二合一页面的加载/pv
     */
    public void pageView(FragmentActivity fragment, int pageInfo, int operatorType) {
        // MetricsUtil is told a page is shown before the event is built, so it runs even though
        // the event is sent last.
        MetricsUtil.setCurrentShownPage();
        Map<String, Object> argMap = new HashMap<>();
        Map<String, Object> custom = new HashMap<>();
        custom.put("pageinfo", pageInfo);
        // 5 is the recommend page. Only there are the preferred type and count filled in. Other
        // pages send "-999" and 0.
        if (pageInfo == 5) {
            // Single-recommend label first. In multi-recommend mode the next branch overwrites it
            // with the adapter's type.
            custom.put("prefer_login_type", getRealRecommendType());
            if (RecommendHelper.getInstance().isMultiRecommendMode()) {
                custom.put("prefer_login_type", MultipleRecommendAdapter.getMultiRecommendType());
                custom.put("prefer_account_count", MultipleRecommendAdapter.getMultiRecommendCnt());
            } else {
                custom.put("prefer_account_count", 1);
            }
        } else {
            custom.put("prefer_login_type", "-999");
            custom.put("prefer_account_count", 0);
        }
        custom.put("operator_type", operatorType);
        custom.put("sort_type", getRealSortType());
        // Live login state from UserCenter, 1 or 0, sent under the key loginStatus.
        custom.put("loginStatus", getRealLoginStatus(fragment));

        // query_id carries the dynamic config version. It falls back to "-999" when the version is
        // null or empty.
        String queryId = "-999";
        String configVersion = LoginDynamicConfigUtil.getInstance().getVersion();
        if (!TextUtils.isEmpty(configVersion)) {
            queryId = configVersion;
        }
        custom.put("query_id", queryId);

        // 1 when a China Mobile security phone string is present, 0 when it is null or empty.
        custom.put("collect_status", TextUtils.isEmpty(ServiceLoaderUtils.getChinaMobileSecurityPhone()) ? 0 : 1);
        // Reading the channel clears LoginActivity.firstShowLoginPage, so this call should stay a
        // single call per page view.
        custom.put("channel", getRealChannel(fragment));
        // The UserCenter instance is used only below, for the passport init time.
        UserCenter userCenter = UserCenter.getInstance(fragment);
        custom.put("scene_type", ServiceLoaderUtils.getSecurityPhoneSceneType());
        //打点当前页面创建耗时
        long loginPageShowTimeMs = System.currentTimeMillis();
        // Whole seconds between passport init and now. Integer division truncates, so 12,900 ms
        // gives 12 and anything under 1,000 ms gives 0.
        long viewCreateTime = (loginPageShowTimeMs - userCenter.getPassportInitTime()) / 1000;
        custom.put("view_create_time", viewCreateTime);
        argMap.put("custom", custom);
        // Sent as a page view with the fields nested under "custom", unlike the flat maps of the
        // view and click reports.
        StatisticsUtils.pageViewEvent(fragment, "c_edycunb", argMap);
    }


    /**
     * 登录、身份认证及注册结果打点
     */
    public void loginReport(FragmentActivity fragment, String loginType, String type, int result) {
        // result is the integer the caller passes in. status and prefer_ fields come from
        // addMapStatus, and type is the translated action label.
        Map<String, Object> map = new HashMap<>();
        map.put("result", result);
        addMapStatus(map, loginType);
        map.put("type", getRealAction(type));
        map.put("sort_type", getRealSortType());
        // Read once so that the reported scene and the cid chosen from it always agree.
        String sceneType = getSceneType();
        if (sceneType != null) {
            map.put("scene_type", sceneType);
        }
        StatisticsUtils.viewEvent(fragment, "b_group_j6stej7s_mv", getCidFromSceneType(sceneType), map);
    }

    /**
     * 绑定手机号结果打点
     */
    public void bindPhoneReport(FragmentActivity fragment, String type, String action, int result) {
        // Also reports where the bind-phone flow started, as returned by
        // BindPhoneActivity.getBindPhoneSource.
        Map<String, Object> map = new HashMap<>();
        map.put("result", result);
        map.put("status", getRealType(type));
        map.put("type", getRealAction(action));
        map.put("sort_type", getRealSortType());
        map.put("source", BindPhoneActivity.getBindPhoneSource());
        StatisticsUtils.viewEvent(fragment, "b_group_b1c4sa45_mv", "c_edycunb", map);
    }

    /**
     * 输入手机号点击打点
     */
    public void InputPhoneMCReport(FragmentActivity fragment, Map<String, Object> copywriter) {
        // Sends the caller's map as is, on its own cid. No status or scene fields are added.
        StatisticsUtils.clickEvent(fragment, "b_group_qrkaj1os_mc", "c_group_rzannvwt", copywriter);
    }

    /**
     * 登录页点击登录
     */
    public void loginButtonReport(Activity activity, boolean isCheckProtocol, String type) {
        // The total-login monitor is called here, before the current login type is recorded below.
        PassportTotalLoginMonitor.loginFailed();
        Map<String, Object> map = new HashMap<>();
        map.put("is_select", isCheckProtocol ? 1 : 0);
        // In recommend mode status is forced to "-999" and the recommended label stands for the
        // login type. Otherwise the caller's type is sent raw as status, without going through
        // getRealType.
        if (RecommendHelper.getInstance().isRecommendMode()) {
            String realType = getRealRecommendType();
            map.put("prefer_login_type", realType);
            map.put("status", "-999");
            PassportTotalLoginMonitor.setCurrentLoginType(realType);
            addMapPreferCnt(map);
            if (isCheckProtocol) {
                // Start-of-login metrics are sent only when the protocol box is checked. An
                // unchecked press still sends the click event.
                MetricsUtil.reportStartLogin(realType);
            }
        } else {
            map.put("prefer_login_type", "-999");
            map.put("status", type);
            PassportTotalLoginMonitor.setCurrentLoginType(type);
            map.put("prefer_account_count", 0);
            if (isCheckProtocol) {
                MetricsUtil.reportStartLogin(type);
            }
        }
        map.put("sort_type", getRealSortType());
        // Saved for loginStatusCallbackReport, so that report shows whether the user was logged in
        // before this press rather than after the login.
        loginStatus = UserCenter.getInstance(activity).isLogin();


        String sceneType = getSceneType();
        if (sceneType != null) {
            map.put("scene_type", sceneType);
        }
        StatisticsUtils.clickEvent(activity, "b_group_cr9rhgsf_mc", getCidFromSceneType(sceneType), map);
    }

    /**
     * 登录/注册动作打点
     */
    public void loginOrRegisterReport(Activity activity, String type, String action) {
        // No result field. It records only the action and type, beside the result-carrying events.
        Map<String, Object> map = new HashMap<>();
        addMapStatus(map, type);
        map.put("type", getRealAction(action));
        map.put("sort_type", getRealSortType());
        String sceneType = this.getSceneType();
        if (sceneType != null) {
            map.put("scene_type", sceneType);
        }
        StatisticsUtils.viewEvent(activity, "b_group_z73z3gu9_mv", getCidFromSceneType(sceneType), map);
    }

    /**
     * 登录状态回调结果打点，登录成功时同时上报监控
     */
    public void loginStatusCallbackReport(Activity activity, int result, String type, String action) {
        // result 1 is the only value that also tells the total-login monitor about a success.
        // Other values send only the event.
        Map<String, Object> map = new HashMap<>();
        map.put("result", result);
        addMapStatus(map, type);
        map.put("type", getRealAction(action));
        // scene_type is written here and again from the same getter below. The second write
        // replaces the first with an equal value.
        map.put("scene_type", this.getSceneType());
        map.put("sort_type", getRealSortType());
        // Value captured by the last loginButtonReport, sent as a string, unlike the integer
        // loginStatus in pageView.
        map.put("loginStatus", loginStatus ? "1" : "0");
        String sceneType = this.getSceneType();
        if (sceneType != null) {
            map.put("scene_type", sceneType);
        }
        StatisticsUtils.viewEvent(activity, "b_group_r6aokmf2_mv", getCidFromSceneType(sceneType), map);
        if (result == 1) {
            PassportTotalLoginMonitor.loginSuccess();
        }
    }

    /**
     * 身份认证结果打点
     */
    public void identityVerify(FragmentActivity fragment, String type, int result, String action) {
        // Always uses the default cid and adds scene_type with no null check, since getSceneType
        // never returns null.
        Map<String, Object> map = new HashMap<>();
        map.put("result", result);
        addMapStatus(map, type);
        map.put("type", getRealAction(action));
        map.put("sort_type", getRealSortType());
        map.put("scene_type", getSceneType());
        StatisticsUtils.viewEvent(fragment, "b_group_hjxn5ex7_mv", "c_edycunb", map);
    }

    /**
     * 第三方授权确认结果打点
     */
    public void oauthConfirmReport(Activity activity, int result, String type) {
        // Same recommend and non-recommend split as loginButtonReport. Outside recommend mode the
        // raw type goes into status.
        Map<String, Object> map = new HashMap<>();
        map.put("result", result);
        if (RecommendHelper.getInstance().isRecommendMode()) {
            map.put("prefer_login_type", getRealRecommendType());
            map.put("status", "-999");
            addMapPreferCnt(map);
        } else {
            map.put("prefer_login_type", "-999");
            map.put("status", type);
            map.put("prefer_account_count", 0);
        }
        map.put("sort_type", getRealSortType());
        map.put("scene_type", getSceneType());
        StatisticsUtils.viewEvent(activity, "b_group_zumd2exb_mv", "c_edycunb", map);
    }

    /**
     * 记录yoda 身份认证登录类型
     */
    public void yodaSDKConfirm(FragmentActivity fragment, String type, String action, int result) {
        // Same fields as loginReport, sent under its own bid. The cid still follows the current
        // scene.
        Map<String, Object> map = new HashMap<>();
        map.put("result", result);
        addMapStatus(map, type);
        map.put("type", getRealAction(action));
        map.put("sort_type", getRealSortType());
        String sceneType = this.getSceneType();
        if (sceneType != null) {
            map.put("scene_type", sceneType);
        }
        StatisticsUtils.viewEvent(fragment, "b_group_bjxfkjcs_mv", getCidFromSceneType(sceneType), map);
    }

    /**
     * yoda 身份认证出错打点
     */
    public void yodaConfirmError(FragmentActivity fragment, String type, int result) {
        // type is always the login label here. The caller supplies only the login type and the
        // result.
        Map<String, Object> map = new HashMap<>();
        map.put("result", result);
        addMapStatus(map, type);
        map.put("type", "登录");
        map.put("scene_type", this.getSceneType());
        map.put("sort_type", getRealSortType());
        String sceneType = this.getSceneType();
        if (sceneType != null) {
            map.put("scene_type", sceneType);
        }
        StatisticsUtils.viewEvent(fragment, "b_group_fowhpekm_mv", getCidFromSceneType(sceneType), map);
    }


    /**
     * 移动一键登录可用性打点
     */
    public void mobileLoginWorkable(Context context, int itemType) {
        // operator_type is the parsed int from getRealOperatorType, -999 when there is no hook or
        // the operator text is not numeric.
        Map<String, Object> map = new HashMap<>();
        map.put("item_type", itemType);
        map.put("loginStatus", getRealLoginStatus(context));
        map.put("operator_type", getRealOperatorType());
        StatisticsUtils.viewEvent(context, "b_group_5jswwnjq_mv", "c_edycunb", map);
    }


    /**
     * 加载页取号结果打点
     *
     * @param loadstatus 取号成功与失败
     */
    public void getLoadingPreloginResult(Context context, boolean loadstatus) {
        // The boolean becomes one of two result labels. time is the loading duration from the
        // login-tab-order hook.
        Map<String, Object> map = new HashMap<>();
        if (loadstatus) {
            map.put("result", "取号成功");
        } else {
            map.put("result", "取号失败");

        }
        map.put("sort_type", getRealSortType());
        map.put("time", PassportPlugins.getInstance().getLoginTabOrderHook().getLoadingTime());
        StatisticsUtils.viewEvent(context, "b_group_yr11s5mh_mv", CID_LOGIN_LOADING_PAGE, map);
    }

    /**
     * 取号成功展现打点，附带日期、用户及掩码手机号的签名
     */
    public void preloginSuccessMVReport(Context context) {
        Map<String, Object> map = new HashMap<>();
        // Signs the date in yyyyMMdd form, the user id and the masked number stored under the SIM
        // mask key. The fields are joined in that order, followed by a fixed suffix, and hashed
        // with MD5.
        String dateTitle = new DateFormatter("yyyyMMdd").format(new Date());
        long userId = UserCenter.getInstance(context).getUserId();
        String maskMobile = StorageUtil.getSharedValue(ContextProvider.getContext(), "Channel.Account.SIMMaskMobile");
        map.put("date_title", dateTitle);
        map.put("user_id", userId);
        map.put("num", maskMobile);
        String sign = Utils.convertToMD5(dateTitle + userId + maskMobile + "SIGN_SALT_PLACEHOLDER");
        // An empty or null hash is sent as "". Otherwise the hex digest is sent in upper case.
        map.put("snum", TextUtils.isEmpty(sign) ? "" : sign.toUpperCase());
        StatisticsUtils.viewEvent(context, "b_group_vfga1d64_mv", "c_group_skbzbulg", map);
    }

    /**
     * 点击发送验证码
     */
    public void clickSendSmsCode(int typeCode) {
        // Only the code-type label is sent. The manager itself is passed where other reports pass
        // an activity.
        Map<String, Object> map = new HashMap<>();
        String realCodeType = getRealCodeType(typeCode);
        map.put("type", realCodeType);
        StatisticsUtils.clickEvent(this, "b_l9duh3yn", "c_ph4yzc83", map);
    }


    /**
     * 打点需要绑定手机号弹窗
     */
    public void needBindPhoneMVReport(Activity activity) {
        Map<String, Object> map = new HashMap<>();
        // Passing "-999" gives status "-999" and leaves only the recommend fields to vary with the
        // current mode. The popup reports below use the same pattern.
        addMapStatus(map, "-999");
        StatisticsUtils.viewEvent(activity, "b_group_ws6vt7ls_mv", "c_edycunb", map);
    }


    /**
     * 账号未绑定手机号弹窗展现
     */
    public void accountNotBindedView(Activity activity) {
        // Same fields as needBindPhoneMVReport, under a different bid.
        Map<String, Object> map = new HashMap<>();
        addMapStatus(map, "-999");
        StatisticsUtils.viewEvent(activity, "b_group_jepawhkk_mv", "c_edycunb", map);
    }

    /**
     * 账号未绑定手机号弹窗点击
     */
    public void accountNotBindedClick(Activity activity) {
        // Click counterpart of accountNotBindedView, with the same bid stem and a click suffix.
        Map<String, Object> map = new HashMap<>();
        addMapStatus(map, "-999");
        StatisticsUtils.clickEvent(activity, "b_group_jepawhkk_mc", "c_edycunb", map);
    }

    /**
     * 绑定手机号成功展现
     */
    public void bindPhoneSuccessMVReport(Activity activity) {
        // Same "-999" status pattern, sent when the bind-phone success view appears.
        Map<String, Object> map = new HashMap<>();
        addMapStatus(map, "-999");
        StatisticsUtils.viewEvent(activity, "b_group_ly1kg3z8_mv", "c_edycunb", map);
    }

    /**
     * 隐私弹窗出现PV
     */
    public void privacyDialogShow(Activity activity, String loginType) {
        // Status and sort type only. No recommend or scene fields are added.
        Map<String, Object> map = new HashMap<>();
        map.put("status", getRealType(loginType));
        map.put("sort_type", getRealSortType());
        StatisticsUtils.viewEvent(activity, "b_group_mt51kj0a_mv", "c_edycunb", map);

    }

    /**
     * 隐私弹窗按钮点击
     */
    public void privacyDialogReport(Activity activity, String buttonName, String loginType) {
        // button_name is sent as given by the caller, beside the translated status.
        Map<String, Object> map = new HashMap<>();
        map.put("button_name", buttonName);
        map.put("status", getRealType(loginType));
        map.put("sort_type", getRealSortType());
        StatisticsUtils.clickEvent(activity, "b_group_mt51kj0a_mc", "c_edycunb", map);
    }

    /**
     * 公共隐私弹窗按钮点击
     */
    public void commonPrivacyDialogReport(Activity activity, String buttonName, String loginType) {
        // Unlike privacyDialogReport, no sort_type is added.
        Map<String, Object> map = new HashMap<>();
        map.put("button_name", buttonName);
        map.put("status", getRealType(loginType));
        StatisticsUtils.clickEvent(activity, "b_group_7gnpdp7h_mc", "c_edycunb", map);
    }

    /**
     * 打点普通公共弹窗展现pv
     */
    public void commonPrivacyDialogShow(Activity activity, String loginType) {
        // Status is the only field.
        Map<String, Object> map = new HashMap<>();
        map.put("status", getRealType(loginType));
        StatisticsUtils.viewEvent(activity, "b_group_7gnpdp7h_mv", "c_edycunb", map);
    }

    /**
     * 记录点击是否勾选的CheckBox统计量
     */
    public void selectCheckboxReport(Activity activity, String type, String loginType) {
        // type is the caller's own value for the checkbox state and is not translated.
        Map<String, Object> map = new HashMap<>();
        map.put("type", type);
        map.put("status", getRealType(loginType));
        map.put("sort_type", getRealSortType());
        StatisticsUtils.clickEvent(activity, "b_group_dbxq4czf_mc", "c_edycunb", map);
    }


    /**
     * 人脸验证登录
     */
    public void faceVerificationReport(Activity activity, int result) {
        // Sent on the cid that getCidFromSceneType picks for the disable-receive-SMS scene,
        // whatever the current scene is.
        Map<String, Object> map = new HashMap<>();
        map.put("result", result);
        StatisticsUtils.viewEvent(activity, "b_group_aplobf1e_mv", "c_group_ccmw964i", map);
    }

    /**
     * 图片加载结果打点
     */
    public void loadImg(Context context, String envCallback) {
        // The result is the caller's callback text, sent unchanged.
        Map<String, Object> map = new HashMap<>();
        map.put("result", envCallback);
        StatisticsUtils.viewEvent(context, "b_group_tls154zz_mv", "c_edycunb", map);
    }

    /**
     * 链接加载结果打点
     */
    public void loadUrl(Context context, String callback, String exchangeResourceId) {
        // Adds the resource id so that URL load results can be grouped by the resource being
        // exchanged.
        Map<String, Object> map = new HashMap<>();
        map.put("result", callback);
        map.put("exchange_resource_id", exchangeResourceId);
        StatisticsUtils.viewEvent(context, "b_group_1w4lqujn_mv", "c_edycunb", map);
    }

    /**
     * 锁定弹窗按钮点击
     */
    public void lockDialogButtonClick(Context context, String buttonName, int result, String loginProcessType) {
        // All three fields are passed through unchanged, on the lock dialog's own cid.
        Map<String, Object> map = new HashMap<>();
        map.put("button_name", buttonName);
        map.put("result", result);
        map.put("login_process_type", loginProcessType);
        StatisticsUtils.clickEvent(context, "b_group_inkl3zu2_mc", "c_group_brsi2nos", map);
    }

    /**
     * 点击多账号管理按钮
     */
    public void managerClick(Object view, String widgetId) {
        // The count always comes from the multi-recommend adapter, whatever the current mode.
        Map<String, Object> data = new HashMap<>();
        data.put("button_name", widgetId);
        data.put("prefer_account_count", MultipleRecommendAdapter.getMultiRecommendCnt());
        StatisticsUtils.clickEvent(view, "b_group_yst1gzuw_mc", "c_edycunb", data);
    }

    /**
     * 点击其他方式登录链接
     */
    public void recommendOtherLogin(Activity activity, boolean isMultiRecommend) {
        // The caller chooses the multi or single fields through isMultiRecommend instead of
        // RecommendHelper's mode.
        Map<String, Object> data = new HashMap<>();
        addUIMapStatus(data, isMultiRecommend);
        StatisticsUtils.clickEvent(activity, "b_group_btxdb2jf_mc", "c_edycunb", data);
    }

    /**
     * 已登录账号取消
     */
    public void recommendAccountCancelled(Activity activity) {
        // Same "-999" status pattern as the bind-phone popups.
        Map<String, Object> map = new HashMap<>();
        addMapStatus(map, "-999");
        StatisticsUtils.viewEvent(activity, "b_group_gvmk8tg3_mv", "c_edycunb", map);
    }

    /**
     * 推荐登录页关闭按钮点击
     */
    public void recommendCloseBtnClick(Activity activity, int pageinfo, boolean isMultiRecommend) {
        Map<String, Object> data = new HashMap<>();
        data.put("pageinfo", pageinfo);
        // Sends the current operator hook's operator text as is, or "-999" when there is no hook,
        // without the integer parsing done by getRealOperatorType.
        data.put("operator_type", PassportPlugins.getInstance().getCurrentOperatorHook() != null ? PassportPlugins.getInstance().getCurrentOperatorHook().getOperator() : "-999");
        data.put("sort_type", getRealSortType());
        // Runs after pageinfo and sort_type are set. It adds only status and prefer_ keys, so
        // those two fields stay as written.
        addUIMapStatus(data, isMultiRecommend);
        StatisticsUtils.clickEvent(activity, "b_group_cwc3bjfj_mc", "c_edycunb", data);
    }

    /**
     * 登录页关闭按钮点击
     */
    public void closeButtonClick(Activity activity, int pageinfo, String operatorType) {
        // Shares its bid with recommendCloseBtnClick but always sends the non-recommend values
        // "-999" and 0.
        Map<String, Object> data = new HashMap<>();
        data.put("pageinfo", pageinfo);
        data.put("operator_type", operatorType);
        data.put("prefer_login_type", "-999");
        data.put("sort_type", getRealSortType());
        data.put("prefer_account_count", 0);
        StatisticsUtils.clickEvent(activity, "b_group_cwc3bjfj_mc", "c_edycunb", data);
    }


    /**
     * 账号管理区域点击
     */
    public void recommendHelpClick(Object activity, boolean isMultiRecommend) {
        // The same map is stored in the channel's "group" tag under the page cid and then sent as
        // the click. The bid entry added below therefore goes out with both.
        Map<String, Object> data = new HashMap<>();
        addUIMapStatus(data, isMultiRecommend);
        data.put("bid", "b_group_ku23vyxu_mc");
        Map<String, Object> customMap = new HashMap<>();
        customMap.put("c_edycunb", data);
        Statistics.getChannel().updateTag("group", customMap);
        StatisticsUtils.clickEvent(activity, "b_group_ku23vyxu_mc", "c_edycunb", data);
    }


    /**
     * 已绑定提示语PV
     */
    public void recommendAlreadyBindDialog(Activity activity) {
        // Status "-999" plus the current recommend fields.
        Map<String, Object> map = new HashMap<>();
        addMapStatus(map, "-999");
        StatisticsUtils.viewEvent(activity, "b_group_0wverovc_mv", "c_edycunb", map);
    }

    /**
     * 点击“已绑定”提示语
     */
    public void recommendAlreadyBindClick(Activity activity, String buttonName) {
        // Adds the caller's button name in front of the "-999" status fields.
        Map<String, Object> map = new HashMap<>();
        map.put("button_name", buttonName);
        addMapStatus(map, "-999");
        StatisticsUtils.clickEvent(activity, "b_group_0wverovc_mc", "c_edycunb", map);
    }

    /**
     * 删除按钮点击
     */
    public void removeBtnClick(Object activity, String loginType) {
        // loginType is sent raw as prefer_login_type, not translated with getRealType.
        Map<String, Object> map = new HashMap<>();
        map.put("prefer_login_type", loginType);
        StatisticsUtils.clickEvent(activity, "b_group_hznky57f_mc", "c_edycunb", map);
    }

    /**
     * 删除提示弹窗点击
     */
    public void removeDialogClick(Object activity, String buttonName, String loginType) {
        // Same raw prefer_login_type as removeBtnClick, plus the dialog button name.
        Map<String, Object> map = new HashMap<>();
        map.put("button_name", buttonName);
        map.put("prefer_login_type", loginType);
        StatisticsUtils.clickEvent(activity, "b_group_fkdulfql_mc", "c_edycunb", map);
    }

    /**
     * 刷新token结果打点
     */
    public void refreshToken(Context context, int refreshCode) {
        // Only the refresh outcome label is sent, on the token-refresh cid.
        Map<String, Object> map = new HashMap<>();
        map.put("code", getRealRefreshTokenCode(refreshCode));
        StatisticsUtils.viewEvent(context, "b_group_hz3cm4en_mv", "c_group_agcc30yi", map);
    }

    /**
     * 运营商登录弹窗展现，页面为空时不上报
     */
    public void operatorLoginDialogShow(String catePage, String type) {
        // A null or empty catePage sends nothing at all.
        if (!TextUtils.isEmpty(catePage)) {
            Map<String, Object> map = new HashMap<>();
            map.put("cate_page", catePage);
            map.put("type", type);
            StatisticsUtils.viewEvent(this, "b_group_i2rb5idc_mv", "c_edycunb", map);
        }
    }


    public int getRealOperatorType() {
        // -999 is the value reported when no operator number can be read.
        int operatorType = -999;
        if (PassportPlugins.getInstance().getCurrentOperatorHook() != null) {
            OperatorHook operatorHook = PassportPlugins.getInstance().getCurrentOperatorHook();

            try {
                // A missing hook, or an operator string that is not an integer (for example "" or
                // "cm"), leaves -999. The parse exception goes to LogUtil.throwExceptionIfDebug,
                // and if that returns, -999 is still reported.
                operatorType = Integer.parseInt(operatorHook.getOperator());
            } catch (Exception e) {
                LogUtil.throwExceptionIfDebug(e);
            }
        }
        return operatorType;
    }

    public void secondaryConfirmRegisterMVReport(Context context, String loginType) {
        // Status-only map from getBaseMap.
        StatisticsUtils.viewEvent(context, "b_group_ylo9jh4l_mv", "c_edycunb", getBaseMap(loginType));
    }

    public void secondaryConfirmRegisterResultMVReport(Context context, String loginType, int result) {
        // Adds the caller's result to the status-only map.
        Map<String, Object> map = getBaseMap(loginType);
        map.put("result", result);
        StatisticsUtils.viewEvent(context, "b_group_fak971l4_mv", "c_edycunb", map);
    }

    public void secondaryConfirmRegisterMCReport(Context context, String loginType) {
        // Click counterpart of secondaryConfirmRegisterMVReport, with the same map contents.
        StatisticsUtils.clickEvent(context, "b_group_feefpqkb_mc", "c_edycunb", getBaseMap(loginType));
    }

    /**
     * The caller chooses the cid, so one method covers several bind-phone pages. login_type is
     * sent raw, nested under "custom" as in pageView.
     */
    public void bindPhoneFragmentPVReport(String loginType, String cid) {
        Map<String, Object> custom = new HashMap<>();
        custom.put("login_type", loginType);
        custom.put("operator_type", getRealOperatorType());

        Map<String, Object> argMap = new HashMap<>();
        argMap.put("custom", custom);
        StatisticsUtils.pageViewEvent(this, cid, argMap);
    }

    /**
     * The bind-phone reports send the raw login_type plus the parsed operator type. They differ
     * only in bid, cid and any extra field.
     */
    public void bindPhoneOperatorOtherMCReport(Context context, String loginType) {
        Map<String, Object> vals = new HashMap<>();
        vals.put("login_type", loginType);
        vals.put("operator_type", getRealOperatorType());
        StatisticsUtils.clickEvent(context, "b_group_04kf6ia7_mc", "c_group_aug4qpbz", vals);
    }

    public void bindPhoneOperatorMCReport(Context context, String loginType, int selectStatus) {
        Map<String, Object> vals = new HashMap<>();
        vals.put("login_type", loginType);
        vals.put("operator_type", getRealOperatorType());
        // select_status is the caller's int, passed through unchanged.
        vals.put("select_status", selectStatus);
        StatisticsUtils.clickEvent(context, "b_group_kwwh3aj5_mc", "c_group_aug4qpbz", vals);
    }

    /**
     * Same two fields, on the dynamic-code page's cid.
     */
    public void bindPhoneDynamicMCReport(Context context, String loginType) {
        Map<String, Object> vals = new HashMap<>();
        vals.put("login_type", loginType);
        vals.put("operator_type", getRealOperatorType());
        StatisticsUtils.clickEvent(context, "b_group_zzwlq1mx_mc", "c_group_dgqohdu0", vals);
    }

    /**
     * Shares its cid with the default branch of the quit-alert reports.
     */
    public void bindPhoneDynamicVerifyReport(Context context, String loginType) {
        Map<String, Object> vals = new HashMap<>();
        vals.put("login_type", loginType);
        vals.put("operator_type", getRealOperatorType());
        StatisticsUtils.clickEvent(context, "b_group_57xtr661_mc", "c_group_y20tkrhr", vals);
    }

    /**
     * View event for the bind-failure dialog, on the operator bind page's cid.
     */
    public void bindPhoneFailedDialogMVReport(Context context, String loginType) {
        Map<String, Object> vals = new HashMap<>();
        vals.put("login_type", loginType);
        vals.put("operator_type", getRealOperatorType());
        StatisticsUtils.viewEvent(context, "b_group_3ao1jfaj_mv", "c_group_aug4qpbz", vals);
    }

    /**
     * Click counterpart of the failure dialog view, carrying the button the user pressed.
     */
    public void bindPhoneFailedDialogMCReport(Context context, String loginType, String buttonName) {
        Map<String, Object> vals = new HashMap<>();
        vals.put("login_type", loginType);
        vals.put("operator_type", getRealOperatorType());
        vals.put("button_name", buttonName);
        StatisticsUtils.clickEvent(context, "b_group_3ao1jfaj_mc", "c_group_aug4qpbz", vals);
    }

    /**
     * View event for the privacy dialog within the bind flow.
     */
    public void bindPhonePrivacyDialogMVReport(Context context, String loginType) {
        Map<String, Object> vals = new HashMap<>();
        vals.put("login_type", loginType);
        vals.put("operator_type", getRealOperatorType());
        StatisticsUtils.viewEvent(context, "b_group_yj3i905p_mv", "c_group_aug4qpbz", vals);
    }

    /**
     * Click counterpart of the bind-flow privacy dialog view, with the button name.
     */
    public void bindPhonePrivacyDialogMCReport(Context context, String loginType, String buttonName) {
        Map<String, Object> vals = new HashMap<>();
        vals.put("login_type", loginType);
        vals.put("operator_type", getRealOperatorType());
        vals.put("button_name", buttonName);
        StatisticsUtils.clickEvent(context, "b_group_yj3i905p_mc", "c_group_aug4qpbz", vals);
    }

    /**
     * The int close code becomes a label through getOperatorDialogCloseType.
     */
    public void closeOperatorLoginDialog(Context context, int type) {
        Map<String, Object> vals = new HashMap<>();
        vals.put("type", getOperatorDialogCloseType(type));
        StatisticsUtils.clickEvent(context, "b_group_pppszxqn_mc", "c_edycunb", vals);
    }

    /**
     * 一键登录加载页闪现PV
     */
    public void loadingPageView(Context context) {
        // Page view with a null argument map, on the loading-page cid.
        StatisticsUtils.pageViewEvent(context, CID_LOGIN_LOADING_PAGE, null);
    }

    /**
     * 加载页点击关闭
     */
    public void clickLoadingCloseBtn(Context context) {
        // Click with no extra fields, on the same loading-page cid.
        StatisticsUtils.clickEvent(context, "b_group_2je3fld7_mc", CID_LOGIN_LOADING_PAGE, null);
    }

    /**
     * 国家区号选择MC点击打点
     */
    public void countryCodeMCReport(Object view, String cid) {
        // The caller supplies the cid. This uses the click overload without a map.
        StatisticsUtils.clickEvent(view, "b_8yywdxau", cid);
    }

    /**
     * 0 is the close button and 1 is a tap on the mask layer. Any other code, such as 2 or -1, is
     * reported as the system back key.
     */
    private String getOperatorDialogCloseType(int type) {
        switch (type) {
            case 0:
                return TYPE_CLOSE_OPERATOR_DIALOG_BUTTON;
            case 1:
                return TYPE_CLOSE_OPERATOR_DIALOG_LAYER;

        }
        return TYPE_CLOSE_OPERATOR_DIALOG_SYS;
    }

    /**
     * nodeType must not be null, because a switch on a null enum throws NullPointerException.
     * BindDynamic and BindChinaMobile have their own bid and cid. Every other node uses the third
     * pair.
     */
    public void quitAlertDialogMVReport(Context context, String loginType, NavagateNode nodeType) {
        Map<String, Object> vals = new HashMap<>();
        vals.put("login_type", loginType);
        vals.put("operator_type", getRealOperatorType());
        String bid;
        String cid;
        switch (nodeType) {
            case BindDynamic:
                bid = "b_group_tbv65mdh_mv";
                cid = "c_group_dgqohdu0";
                break;
            case BindChinaMobile:
                bid = "b_group_rdx5u36c_mv";
                cid = "c_group_aug4qpbz";
                break;
            default:
                bid = "b_group_tbfcyj6o_mv";
                cid = "c_group_y20tkrhr";
                break;
        }
        StatisticsUtils.viewEvent(context, bid, cid, vals);
    }

    /**
     * Same bid and cid selection as quitAlertDialogMVReport, with click bids and the pressed
     * button name added.
     */
    public void quitAlertDialogMCReport(Context context, String loginType, String buttonName, NavagateNode nodeType) {
        Map<String, Object> vals = new HashMap<>();
        vals.put("login_type", loginType);
        vals.put("operator_type", getRealOperatorType());
        vals.put("button_name", buttonName);
        String bid;
        String cid;
        switch (nodeType) {
            case BindDynamic:
                bid = "b_group_tbv65mdh_mc";
                cid = "c_group_dgqohdu0";
                break;
            case BindChinaMobile:
                bid = "b_group_rdx5u36c_mc";
                cid = "c_group_aug4qpbz";
                break;
            default:
                bid = "b_group_tbfcyj6o_mc";
                cid = "c_group_y20tkrhr";
                break;
        }
        StatisticsUtils.clickEvent(context, bid, cid, vals);
    }

    /**
     * 填写属性提示框PV打点
     */
    public void propertyMsgMVReport(Context context, String loginType, int propertyReason) {
        // Status from getBaseMap plus the property reason code and the current scene.
        Map<String, Object> vals = getBaseMap(loginType);
        vals.put("account_property_type", propertyReason);
        vals.put("scene_type", getSceneType());
        StatisticsUtils.viewEvent(context, "b_group_5i4awvaw_mv", "c_edycunb", vals);
    }

    /**
     * 填写属性提示框登录按钮点击打点
     */
    public void propertyMsgLoginMCReport(Context context, String loginType, int propertyReason) {
        // Same tag-then-click pattern as recommendHelpClick. The map saved under the "group" tag
        // also carries this bid and is then sent as the click itself.
        Map<String, Object> vals = getBaseMap(loginType);
        vals.put("account_property_type", propertyReason);
        Map<String, Object> customMap = new HashMap<>();
        vals.put("bid", "b_group_a7itdaf5_mc");
        vals.put("scene_type", getSceneType());
        customMap.put("c_edycunb", vals);
        Statistics.getChannel().updateTag("group", customMap);
        StatisticsUtils.clickEvent(context, "b_group_a7itdaf5_mc", "c_edycunb", vals);
    }

    /**
     * 填写属性信息提示框关闭按钮点击打点
     */
    public void propertyMsgCloseBtnMCReport(Context context, String loginType, int loginProperty) {
        // Same fields as propertyMsgMVReport, sent as a click on the close button.
        Map<String, Object> vals = getBaseMap(loginType);
        vals.put("account_property_type", loginProperty);
        vals.put("scene_type", getSceneType());
        StatisticsUtils.clickEvent(context, "b_group_lyh3c14x_mc", "c_edycunb", vals);
    }

    /**
     * 填写属性成功页面打点
     */
    public void propertyMsgSuccessMVReport(Context context, String loginType, int type) {
        // The int type is sent as account_property_type, as the reason code is in the other
        // property reports.
        Map<String, Object> vals = getBaseMap(loginType);
        vals.put("account_property_type", type);
        vals.put("scene_type", getSceneType());
        StatisticsUtils.viewEvent(context, "b_group_m3zpjqln_mv", "c_edycunb", vals);
    }

    /**
     * 用户无法接收验证码原因属性查询页面打点
     */
    public void propertyReasonMVReport(Context context, String loginType) {
        // Status and scene only, with no property type.
        Map<String, Object> vals = getBaseMap(loginType);
        vals.put("scene_type", getSceneType());
        StatisticsUtils.viewEvent(context, "b_group_oimjygqm_mv", "c_edycunb", vals);
    }

    /**
     * 用户原因属性查询我知道了点击打点
     */
    public void propertyReasonIKnowMCReport(Context context, String loginType) {
        // Same fields as propertyReasonMVReport, sent as a click.
        Map<String, Object> vals = getBaseMap(loginType);
        vals.put("scene_type", getSceneType());
        StatisticsUtils.clickEvent(context, "b_group_zvd7886s_mc", "c_edycunb", vals);
    }

    /**
     * 用户原因属性查询关闭按钮点击打点
     */
    public void propertyReasonCloseBtnMCReport(Context context, String loginType) {
        // Same fields again, under the close-button bid.
        Map<String, Object> vals = getBaseMap(loginType);
        vals.put("scene_type", getSceneType());
        StatisticsUtils.clickEvent(context, "b_group_7ocuwlgt_mc", "c_edycunb", vals);
    }

    /**
     * 手机号领取规范卡片出现PV
     */
    public void signUpMsgDialogMVReport(Context context, String loginType) {
        // The sign-up card reports use their own cid but the same status and scene fields as the
        // property reports.
        Map<String, Object> vals = getBaseMap(loginType);
        vals.put("scene_type", getSceneType());
        StatisticsUtils.viewEvent(context, "b_group_f98ms6h0_mv", "c_group_clin2kzw", vals);
    }

    /**
     * 手机号领取规范卡片查看绑定恢复数据按钮点击打点
     */
    public void signUpMsgDialogNoMCReport(Context context, String loginType) {
        // Click on the card's first button, with the same fields as the card view.
        Map<String, Object> vals = getBaseMap(loginType);
        vals.put("scene_type", getSceneType());
        StatisticsUtils.clickEvent(context, "b_group_ht4apeds_mc", "c_group_clin2kzw", vals);
    }

    /**
     * 手机号领取规范卡片新用户注册点击打点
     */
    public void signUpMsgDialogYesMCReport(Context context, String loginType) {
        // Click on the card's second button, with the same fields.
        Map<String, Object> vals = getBaseMap(loginType);
        vals.put("scene_type", getSceneType());
        StatisticsUtils.clickEvent(context, "b_group_8v99ft8a_mc", "c_group_clin2kzw", vals);
    }
    /**
     * 点击确认按钮
     */
    public void statisticsForConfirm(String type, String loginType) {
        // type is the caller's raw text, and status is translated. page_version is always 1.
        Map<String, Object> vals = new HashMap<String, Object>();
        vals.put("type", type);
        vals.put("scene_type", getSceneType());
        vals.put("status", getRealType(loginType));
        vals.put("page_version", 1);
        // Passes the manager itself, not an activity, as clickSendSmsCode does.
        StatisticsUtils.clickEvent(LoginFunnelManager.this, "b_group_fbhzp400_mc", "c_group_clin2kzw", vals);

    }

}
