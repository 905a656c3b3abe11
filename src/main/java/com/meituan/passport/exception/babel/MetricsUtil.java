/*
 * Builds tag maps for passport login metrics and sends each one through reportBabelLogBridge,
 * which passes the same map as both tags and custom data to BabelUtil. Most report methods set a
 * "loginPageType" tag through convertLoginPageType, which checks non-page flows first, then
 * recommend mode, then the app display type. The class also keeps static state across calls.
 * setCurrentShownPage records which kinds of login page have appeared as bits in
 * shownPageStateAfterPrelogin, and the prelogin timing reports read that bit set. pageType and
 * loginPageType hold the labels that reportLoginPageCostTime reads, so setLoginPageType and
 * setCurrentShownPage must run before it to give it non-empty values.
 */
package com.meituan.passport.exception.babel;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.meituan.android.singleton.NamedThreadFactory;
import com.meituan.passport.DynamicLoginFragment;
import com.meituan.passport.RecommendHelper;
import com.meituan.passport.UserCenter;
import com.meituan.passport.bindphone.BindPhoneOperatorFragment;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.exception.PassportExceptionUtil;
import com.meituan.passport.exception.skyeyemonitor.module.PassportTotalLoginMonitor;
import com.meituan.passport.login.fragment.AccountLoginFragment;
import com.meituan.passport.login.fragment.MobileIndexFragment;
import com.meituan.passport.outer.OuterMobileIndexFragment;
import com.meituan.passport.plugins.PassportPlugins;
import com.meituan.passport.pojo.OAuthItem;
import com.meituan.passport.standard.utils.BabelUtil;
import com.meituan.passport.utils.LoganManager;
import com.meituan.passport.utils.LoginFunnelManager;
import com.meituan.passport.utils.OperatorLoginDialogUtils;
import com.meituan.passport.utils.PassportDisplayUtils;
import com.meituan.passport.utils.PreloginSceneHornUtils;
import com.meituan.passport.utils.ServiceLoaderUtils;
import com.meituan.passport.utils.Utils;

import java.util.HashMap;
import java.util.Map;


public class MetricsUtil {

    private static final String PASSPORT_GET_PHONE_CUSTOM_METRIC = "biz_passport_getphone_process";

    /**
     * Public sentinel login type. convertLoginScene maps it to the login-page scene label instead
     * of the "-999" fallback.
     */
    public static final String LOGIN_TYPE_NOT_SURE = "login.type.not.sure";

    private static final String PASSPORT_LOGIN_BTN = "biz_passport_login_btn";
    private static final String PASSPORT_RECOMMEND_DIALOG_SHOW = "biz_passport_recommend_dialog_show";
    private static final String PASSPORT_SWITCH_LOGIN_TYPE_BTN = "biz_passport_switch_login_type_btn";
    private static final String PASSPORT_CLOSE_AND_BACK_BTN = "biz_passport_close_and_back_btn";

    private static final String PASSPORT_PRIVACY_DIALOG = "biz_passport_privacy_dialog";
    private static final String PASSPORT_GET_OPERATOR_TOKEN = "biz_passport_get_operator_token";

    private static final String PASSPORT_FIRST_IDENTIFY = "biz_passport_first_identify";

    private static final String PASSPORT_SECOND_IDENTIFY = "biz_passport_second_identify";

    private static final String PASSPORT_USER_HAS_RISK_AND_DENY = "biz_passport_user_has_risk_and_deny";

    private static final String PASSPORT_OPERATOR_SECONDHAND_PHONENUM = "biz_passport_operator_secondhand_phonenum";

    private static final String PASSPORT_UNFREEZE_UNLOCK = "biz_passport_unfreeze_unlock";

    private static final String PASSPORT_RETRY_GET_CODE_DIALOG_SHOW = "biz_passport_retry_get_code_dialog_show";

    private static final String PASSPORT_RETRY_GET_CODE_DIALOG_CLICK = "biz_passport_retry_get_code_dialog_click";

    private static final String PASSPORT_USER_KEY_MSG_SHOW = "biz_passport_user_key_msg_show";

    private static final String PASSPORT_OAUTH_BIND_PHONE_BTN = "biz_passport_oauth_bind_phone_btn";

    private static final String PASSPORT_RECOMMEND_DIALOG_CLICK = "biz_passport_recommend_dialog_click";

    private static final String PASSPORT_PRIVACY_CHECKBOX_LINK_BTN = "biz_passport_privacy_checkbox_link_btn";

    private static final String PASSPORT_CHOOSE_COUNTRY_CODE = "biz_passport_choose_country_code";

    private static final String PASSPORT_EDITTEXT_BTN = "biz_passport_edittext_btn";


    /**
     * Start time of the last page-view report. reportLoginPageCostTime compares against it so one
     * page show is reported at most once.
     */
    private static long previousLoginPageShowStartTime;

    public static final String OPTION_SHOW_NORMAL_OR_ELDER_LOGIN_PAGE = "普通适老";
    public static final String OPTION_SHOW_NORMAL_LOGIN_PAGE = "普通";
    public static final String OPTION_SHOW_ELDER_LOGIN_PAGE = "适老";
    public static final String OPTION_SHOW_OPERATOR_LOGIN_DIALOG = "弹窗";
    public static final String OPTION_SHOW_OUTER_LOGIN_PAGE = "外投";
    private static final String OPTION_NOT_SHOW_LOGIN_PAGE = "没有";

    /**
     * Bit set of page kinds shown so far, built from the three OPTION_*_BIT masks. This class only
     * ORs bits in and never clears them, so the set keeps growing for the life of the process.
     */
    private static int shownPageStateAfterPrelogin = 0;
    private static int OPTION_NORMAL_ELDER_BIT = 1;
    private static int OPTION_DIALOG_BIT = 1 << 1;
    private static int OPTION_OUTER_BIT = 1 << 2;

    /**
     * Does nothing when the horn switch disables phone-number reporting. The metric value is 1 on
     * success and 0 on failure, and "isLogin" is 1 when sdkExpired is true.
     */
    public static void reportPreloginCustom(boolean success, String serviceName, String prefix, boolean sdkExpired) {
        if (!PreloginSceneHornUtils.isDisableReportGetPhoneNum()) {
            Map<String, Object> valMap = new HashMap<>();
            valMap.put("scene", prefix);
            valMap.put("operatorType", serviceName);
            valMap.put("isLogin", sdkExpired ? 1 : 0);
            reportBabelLogBridge(PASSPORT_GET_PHONE_CUSTOM_METRIC, valMap, success ? 1 : 0, valMap);
        }
    }

    /**
     * A state of 0 reports the exposure label, and any other value reports the agree-click label.
     */
    public static void reportPrivacyDialog(String loginType, int state, boolean isBindPhone) {
        Map<String, Object> valMap = new HashMap<>();
        valMap.put("loginType", LoginFunnelManager.getInstance().getRealType(loginType));
        valMap.put("loginPageType", convertLoginPageType(loginType));
        valMap.put("state", state == 0 ? "曝光" : "点击同意按钮");
        valMap.put("isBindPhone", isBindPhone ? "是" : "否");
        reportBabelLogBridge(PASSPORT_PRIVACY_DIALOG, valMap, 1, valMap);
    }

    /**
     * Repeated calls with the same startTime return before any work, so only the first call for a
     * given show is counted. The reported value is the milliseconds elapsed since startTime.
     */
    public static void reportLoginPageCostTime(long startTime, boolean loading) {
        if (previousLoginPageShowStartTime == startTime) {
            return;
        }
        previousLoginPageShowStartTime = startTime;

        // Runs before the dialog check, so a dialog-style display still sets its bit in
        // shownPageStateAfterPrelogin even though no page-view time is reported for it.
        setCurrentShownPage();
        if (TextUtils.equals(OPTION_SHOW_OPERATOR_LOGIN_DIALOG, pageType)) {
            return;
        }

        Map<String, Object> valMap = new HashMap<>();
        valMap.put("loading", String.valueOf(loading));
        // In recommend mode a fixed recommend label replaces the pageType set by
        // setCurrentShownPage. The "loginPageType" tag comes from setLoginPageType and stays empty
        // if that was never called.
        if (RecommendHelper.getInstance().isRecommendMode()) {
            valMap.put("pageType", "推荐");
        } else {
            valMap.put("pageType", pageType);
        }
        valMap.put("loginPageType", loginPageType);

        reportBabelLogBridge("biz_passport_login_page_view_time", valMap, System.currentTimeMillis() - startTime, valMap);
    }

    /**
     * Maps the app display type to a bit and a pageType label. Types 0 and 1 share the
     * normal/elder bit but get different labels, 2 sets the outer bit and 3 sets the dialog bit.
     * Any other value sets the normal/elder bit but leaves pageType at its previous value.
     */
    public static void setCurrentShownPage() {
        switch (PassportDisplayUtils.getAppDisplayType()) {
            case 0:
                shownPageStateAfterPrelogin |= OPTION_NORMAL_ELDER_BIT;
                pageType = OPTION_SHOW_NORMAL_LOGIN_PAGE;
                break;
            case 1:
                shownPageStateAfterPrelogin |= OPTION_NORMAL_ELDER_BIT;
                pageType = OPTION_SHOW_ELDER_LOGIN_PAGE;
                break;
            case 2:
                shownPageStateAfterPrelogin |= OPTION_OUTER_BIT;
                pageType = OPTION_SHOW_OUTER_LOGIN_PAGE;
                break;
            case 3:
                shownPageStateAfterPrelogin |= OPTION_DIALOG_BIT;
                pageType = OPTION_SHOW_OPERATOR_LOGIN_DIALOG;
                break;
            default:
                shownPageStateAfterPrelogin |= OPTION_NORMAL_ELDER_BIT;
                break;
        }
    }

    /**
     * getLogMap fills the login type and page type from the current login monitor, so only the
     * state is added here.
     */
    public static void reportGetOperatorToken(String state) {
        Map<String, Object> valMap = getLogMap();
        valMap.put("state", state);
        reportBabelLogBridge(PASSPORT_GET_OPERATOR_TOKEN, valMap, 1, valMap);
    }

    /**
     * The int state goes through getStateStr, so values outside -1..2 are reported as "-999".
     */
    public static void reportFirstIdentify(int state) {
        Map<String, Object> valMap = getLogMap();
        valMap.put("state", getStateStr(state));
        reportBabelLogBridge(PASSPORT_FIRST_IDENTIFY, valMap, 1, valMap);
    }

    public static void reportSecondIdentify(String viewTpye, int result) {
        Map<String, Object> valMap = new HashMap<>();
        valMap.put("loginType", LoginFunnelManager.getInstance().getRealType(viewTpye));
        valMap.put("loginPageType", convertLoginPageType(viewTpye));
        valMap.put("state", getStateStr(result));
        reportBabelLogBridge(PASSPORT_SECOND_IDENTIFY, valMap, 1, valMap);
    }

    /**
     * Only an ApiException that PassportExceptionUtil classifies as a risk-control denial is
     * reported. Any other throwable, including null, is ignored.
     */
    public static void reportUserHasRiskAndDeny(Throwable throwable) {
        if (throwable instanceof ApiException) {
            ApiException apiException = (ApiException) throwable;
            if (PassportExceptionUtil.isRiskControlDenied(apiException)) {
                Map<String, Object> valMap = getLogMap();
                valMap.put("errorCode", apiException.code);
                reportBabelLogBridge(PASSPORT_USER_HAS_RISK_AND_DENY, valMap, 1, valMap);
            }
        }
    }

    /**
     * viewtype goes through getViewType, so any code it does not list is reported as "-999".
     */
    public static void reportOperatorSecondhand(String loginType, String operator, int viewtype) {
        Map<String, Object> valMap = new HashMap<>();
        valMap.put("loginType", LoginFunnelManager.getInstance().getRealType(loginType));
        valMap.put("loginPageType", convertLoginPageType(loginType));
        valMap.put("state", operator);
        valMap.put("viewType", getViewType(viewtype));
        reportBabelLogBridge(PASSPORT_OPERATOR_SECONDHAND_PHONENUM, valMap, 1, valMap);
    }

    public static void reportUnfreezeUnlock(String loginType, int result) {
        Map<String, Object> valMap = getLogMap();
        valMap.put("state", loginType);
        valMap.put("errorCode", result);
        reportBabelLogBridge(PASSPORT_UNFREEZE_UNLOCK, valMap, 1, valMap);
    }

    public static void reportRetryGetCodeDialogShow(String viewName) {
        Map<String, Object> valMap = new HashMap<>();
        valMap.put("viewName", viewName);
        reportBabelLogBridge(PASSPORT_RETRY_GET_CODE_DIALOG_SHOW, valMap, 1, valMap);
    }

    public static void reportRetryGetCodeDialogClick(String viewName, String btnName) {
        Map<String, Object> valMap = new HashMap<>();
        valMap.put("viewName", viewName);
        valMap.put("btnName", btnName);
        reportBabelLogBridge(PASSPORT_RETRY_GET_CODE_DIALOG_CLICK, valMap, 1, valMap);
    }

    public static void reportUserKeyMsgShow(String loginType, String currentPage, String keyMsg) {
        Map<String, Object> valMap = new HashMap<>();
        valMap.put("loginPageType", convertLoginPageType(loginType));
        valMap.put("currentPage", currentPage);
        valMap.put("keyMsg", keyMsg);
        reportBabelLogBridge(PASSPORT_USER_KEY_MSG_SHOW, valMap, 1, valMap);
    }

    /**
     * When no operator hook is registered, an empty operator string is passed to getOperatorName.
     * The metric value is the time since passport init, not since the page started.
     */
    public static void reportWhichTimeShowPage(boolean showOnKeyLoginPage, String sortType) {
        Map<String, Object> valMap = new HashMap<>();
        valMap.put("operator", OperatorLoginDialogUtils.getOperatorName(PassportPlugins.getInstance().getCurrentOperatorHook() != null
                ? PassportPlugins.getInstance().getCurrentOperatorHook().getOperator() : ""));
        // prelogin state 64 marks a successful prelogin
        valMap.put("isPreloginSuccessful", String.valueOf(ServiceLoaderUtils.getPreloginState() == 64));
        valMap.put("isShowOneKeyLoginPage", String.valueOf(showOnKeyLoginPage));
        valMap.put("sortType", sortType);
        reportBabelLogBridge("passportLoginPageShowTime", valMap, getCurrentTimeFromSDKInit(), valMap);
    }

    /**
     * Milliseconds between now and the init time stored by UserCenter. The result can be large or
     * negative if that init time was never set or comes from another clock.
     */
    private static long getCurrentTimeFromSDKInit() {
        long currentTime = System.currentTimeMillis() ;
        long initTime = UserCenter.getInstance(NamedThreadFactory.getContext()).getPassportInitTime();
        return currentTime - initTime;
    }


    /**
     * Resolves the page label in priority order: a non-page flow from checkIsNotPage, then a
     * recommend label, then display types 0 to 2. For example, display type 3 returns the dialog
     * label from checkIsNotPage before recommend mode is checked. Display type 3 never reaches the
     * switch below. Any exception is logged and the method falls through to "-999".
     */
    public static String convertLoginPageType(String type) {
        try {
            String notPageType = checkIsNotPage(type);
            if (!TextUtils.isEmpty(notPageType)) {
                return notPageType;
            }

            String recommend = checkIsRecommend();
            if (!TextUtils.isEmpty(recommend)) {
                return recommend;
            }

            switch (PassportDisplayUtils.getAppDisplayType()) {
                case 0: return "普通";
                case 1: return "适老";
                case 2: return "外投";
                default: break;
            }
        } catch (Exception e) {
            LoganManager.w("convertLoginPageType", e.getMessage(), "");
        }
        return "-999";
    }

    /**
     * An empty return means the type is an ordinary page. Bridge and exchange types are checked
     * first. For any other type, display type 3 returns the dialog label right away, so the
     * dynamic-SMS check below only runs when the display type is not 3.
     */
    public static String checkIsNotPage(String type) {
        if (TextUtils.equals(type, "wx_bridge") || TextUtils.equals(type, "qq_bridge")) {
            return "三方登录桥";
        } else if (TextUtils.equals(type, "exchange_login")) {
            return "换登桥";
        } else {
            if (PassportDisplayUtils.getAppDisplayType() == 3) {
                return "弹窗";
            }
        }
        if (DynamicLoginFragment.isToShow() && TextUtils.equals(type, "dynamic")) {
            return "快捷短信登录";
        }
        return "";
    }

    /**
     * Multi-account mode is checked first, so it wins when both recommend modes report true. An
     * empty return means neither mode is on.
     */
    public static String checkIsRecommend() {
        if (RecommendHelper.getInstance().isMultiRecommendMode()) {
            return "多账号推荐";
        } else if (RecommendHelper.getInstance().isRecommendMode()) {
            return "单账号推荐";
        }
        return "";
    }

    public static void reportPrivacyCheckboxLinkBtn(String loginType, String currentPage, String checkboxName, boolean isDialog) {
        Map<String, Object> valMap = new HashMap<>();
        valMap.put("loginPageType", convertLoginPageType(loginType));
        valMap.put("currentPage", currentPage);
        valMap.put("btnName", checkboxName);
        valMap.put("isPrivacyDialog", isDialog ? "是" : "否");
        reportBabelLogBridge(PASSPORT_PRIVACY_CHECKBOX_LINK_BTN, valMap, 1, valMap);
    }

    public static void reportModuleShow(String type) {
        Map<String, Object> valMap = new HashMap<>();
        valMap.put("loginType", LoginFunnelManager.getInstance().getRealType(type));
        valMap.put("loginPageType", convertLoginPageType(type));
        reportBabelLogBridge("biz_passport_module_show", valMap, 1, valMap);
    }

    public static void reportLoginBtn(String type, String btnName) {
        Map<String, Object> valMap = new HashMap<>();
        valMap.put("loginType", LoginFunnelManager.getInstance().getRealType(type));
        valMap.put("loginPageType", convertLoginPageType(type));
        valMap.put("state", btnName);
        reportBabelLogBridge(PASSPORT_LOGIN_BTN, valMap, 1, valMap);
    }

    /**
     * Only the password-free type with a registered operator hook, or the verification-password
     * type, produces a report. Operator codes "0", "1" and "2" map to the three carrier names. Any
     * other code sends nothing.
     */
    public static void reportBottomSwitch(String type) {
        if (TextUtils.equals(type, OAuthItem.PASSWORD_FREE.type)
                && PassportPlugins.getInstance().getCurrentOperatorHook() != null) {
            String operator = PassportPlugins.getInstance().getCurrentOperatorHook().getOperator();
            if (TextUtils.equals(operator, "0")) {
                reportSwitchLoginTypeBtn("china_tele", "");
            } else if (TextUtils.equals(operator, "1")) {
                reportSwitchLoginTypeBtn("china_mobile", "");
            } else if (TextUtils.equals(operator, "2")) {
                reportSwitchLoginTypeBtn("china_unicom", "");
            }
        } else if (TextUtils.equals(type, OAuthItem.VERIFICATION_PASSWORD.type)) {
            reportSwitchLoginTypeBtn("dynamic", "底部按钮");
        }
    }

    /**
     * btnName is the real login type with loginBy appended. For example, "dynamic" with the
     * bottom-button suffix gives the resolved type plus that suffix. The V2 method below uses
     * loginBy alone.
     */
    public static void reportSwitchLoginTypeBtn(String type, String loginBy) {
        Map<String, Object> valMap = new HashMap<>();
        valMap.put("loginPageType", convertLoginPageType(type));
        valMap.put("btnName", LoginFunnelManager.getInstance().getRealType(type) + loginBy);
        reportBabelLogBridge(PASSPORT_SWITCH_LOGIN_TYPE_BTN, valMap, 1, valMap);
    }

    public static void reportSwitchLoginTypeBtnV2(String type, String loginBy) {
        Map<String, Object> valMap = new HashMap<>();
        valMap.put("loginPageType", convertLoginPageType(type));
        valMap.put("btnName", loginBy);
        reportBabelLogBridge(PASSPORT_SWITCH_LOGIN_TYPE_BTN, valMap, 1, valMap);
    }

    /**
     * Passes "-999" as the login type, so the page type comes from convertLoginPageType with no
     * matching type string and depends only on recommend mode and display type.
     */
    public static void reportCloseAndBackBtn(String currentPage, String btnName) {
        reportCloseAndBackBtn("-999", currentPage, btnName);
    }

    public static void reportCloseAndBackBtn(String loginType, String state, String btnName) {
        Map<String, Object> valMap = new HashMap<>();
        // "Loading" is passed through literally because convertLoginPageType would map it to a
        // display-type label instead.
        if (TextUtils.equals(loginType, "Loading")) {
            valMap.put("loginPageType", "Loading");
        } else {
            valMap.put("loginPageType", convertLoginPageType(loginType));
        }
        valMap.put("state", state);
        valMap.put("currentPage", btnName);
        reportBabelLogBridge(PASSPORT_CLOSE_AND_BACK_BTN, valMap, 1, valMap);
    }

    /**
     * Every report in this class goes through here, with the same map used as both tags and custom
     * data. This is the single place to change how metrics are sent.
     */
    public static void reportBabelLogBridge(String nm, Map<String, Object> tags, double val, Map<String, Object> custom) {
        BabelUtil.reportBabelLog(nm, tags, val, custom, false);
    }


    /**
     * Stores the label that reportLoginPageCostTime later attaches. Password and SMS pages share
     * one label, and any unlisted page constant clears it to an empty string.
     */
    public static void setLoginPageType(int pageType) {
        if (pageType == LoginFunnelManager.PAGE_INFO_PWD || pageType == LoginFunnelManager.PAGE_INFO_SMS) {
            loginPageType = "短信密码登录页面";
        } else if (pageType == LoginFunnelManager.PAGE_INFO_OPERATOR) {
            loginPageType = "一键登录页面";
        } else if (pageType == LoginFunnelManager.PAGE_INFO_RECOMMEND) {
            loginPageType = "单账号推荐";

        } else {
            loginPageType = "";
        }
    }

    /**
     * Set by setCurrentShownPage and read by reportLoginPageCostTime. The field being declared
     * after the methods has no effect on static initialization order here.
     */
    private static String pageType = "";
    private static String loginPageType = "";

    public static void reportOauthBindPhoneBtn(String loginType, String currentPage, String btnName) {
        Map<String, Object> valMap = new HashMap<>();
        valMap.put("loginPageType", convertLoginPageType(loginType));
        valMap.put("currentPage", currentPage);
        valMap.put("btnName", btnName);
        reportBabelLogBridge(PASSPORT_OAUTH_BIND_PHONE_BTN, valMap, 1, valMap);
    }

    public static void reportRecommendDialogClick(String viewName, String btnName) {
        Map<String, Object> valMap = new HashMap<>();
        valMap.put("viewName", viewName);
        valMap.put("btnName", btnName);
        reportBabelLogBridge(PASSPORT_RECOMMEND_DIALOG_CLICK, valMap, 1, valMap);
    }

    public static void reportRecommendDialogShow(String viewName) {
        Map<String, Object> valMap = new HashMap<>();
        valMap.put("viewName", viewName);
        reportBabelLogBridge(PASSPORT_RECOMMEND_DIALOG_SHOW, valMap, 1, valMap);
    }

    /**
     * loginTypes is reported as given, but it is converted with getStringLoginType before
     * page-type resolution, the same way getLogMap does.
     */
    public static void reportStartLogin(String loginTypes) {
        Map<String, Object> valMap = new HashMap<>();
        valMap.put("loginType", loginTypes);
        valMap.put("loginPageType", convertLoginPageType(LoginFunnelManager.getInstance().getStringLoginType(loginTypes)));
        reportBabelLogBridge("biz_passport_start_login", valMap, 1, valMap);
    }

    /**
     * A state of 0 reports the click label, and any other value reports the selected-and-returned
     * label.
     */
    public static void reportChooseCountryCode(String loginType, int state) {
        Map<String, Object> valMap = new HashMap<>();
        valMap.put("currentPage", LoginFunnelManager.getInstance().getRealType(loginType));
        valMap.put("state", state == 0 ? "点击" : "选择并成功返回");
        valMap.put("loginPageType", convertLoginPageType(loginType));
        reportBabelLogBridge(PASSPORT_CHOOSE_COUNTRY_CODE, valMap, 1, valMap);
    }

    public static void reportEdittextBtn(String loginType, String btnName, String autoControl, boolean flag) {
        Map<String, Object> valMap = new HashMap<>();
        valMap.put("loginPageType", convertLoginPageType(loginType));
        valMap.put("currentPage", btnName);
        valMap.put("btnName", autoControl);
        valMap.put("isAutoSet", flag ? "是" : "否");
        reportBabelLogBridge(PASSPORT_EDITTEXT_BTN, valMap, 1, valMap);
    }

    /**
     * Fills the two shared tags from the login type that PassportTotalLoginMonitor currently
     * holds. Each call returns a new map, so callers can add keys without affecting other reports.
     */
    private static Map<String, Object> getLogMap() {
        String loginType = PassportTotalLoginMonitor.getCurrentLoginType();
        Map<String, Object> valMap = new HashMap<>();
        valMap.put("loginType", loginType);
        valMap.put("loginPageType", convertLoginPageType(LoginFunnelManager.getInstance().getStringLoginType(loginType)));
        return valMap;
    }

    /**
     * Maps three specific codes to labels. Any other value, including 0, gives "-999".
     */
    public static String getViewType(int btnName) {
        return btnName == 101159 ? "二次放号" : btnName == 101320 ? "确认二次放号" : btnName == 101285 ? "确认注册" : "-999";
    }

    /**
     * Maps -1, 0, 1 and 2 to four state labels. Any other int gives "-999".
     */
    private static String getStateStr(int loginType) {
        return loginType == -1 ? "失败" : loginType == 0 ? "发起" : loginType == 1 ? "成功" : loginType == 2 ? "取消" : "-999";
    }

    public static void reportGlobalPage(String type, boolean state) {
        Map<String, Object> valMap = new HashMap<>();
        valMap.put("loginScene", convertLoginScene(type));
        valMap.put("state", state ? "展示" : "关闭");
        reportBabelLogBridge("biz_passport_global_page", valMap, 1, valMap);
    }

    /**
     * Uses the same non-page check as convertLoginPageType, but it never looks at recommend mode
     * or display types 0 to 2. So an ordinary page type returns "-999" unless it equals
     * LOGIN_TYPE_NOT_SURE. Display type 3 still returns the dialog label for any type that is not
     * a bridge or exchange type.
     */
    public static String convertLoginScene(String type) {
        String name = checkIsNotPage(type);
        if (!TextUtils.isEmpty(name)) {
            return name;
        }

        if (TextUtils.equals(type, LOGIN_TYPE_NOT_SURE)) {
            return "登录页面";
        }
        return "-999";
    }


    /**
     * Picks a label from the fragment class. A null or unlisted fragment fails every instanceof
     * test and falls back to Utils.getLoginStatus on the data string.
     */
    public static String getPageBehindDialog(String data, Fragment mLoginType) {
        String loginType;
        if (mLoginType instanceof AccountLoginFragment ) {
            loginType = "账号密码登录";
        } else if (mLoginType instanceof MobileIndexFragment || mLoginType instanceof OuterMobileIndexFragment) {
            loginType = "短信-语音验证码登录";
        } else if (mLoginType instanceof BindPhoneOperatorFragment) {
            loginType = "运营商绑定";
        } else {
            loginType = Utils.getLoginStatus(data);
        }
        return loginType;
    }

    /**
     * Resolves the real login type first, then overrides it only when the fragment is a
     * BindPhoneOperatorFragment. A null fragment keeps the resolved type.
     */
    public static String getCheckBoxPage(String data, Fragment mLoginType) {
        String loginType = LoginFunnelManager.getInstance().getRealType(data);
        if (mLoginType instanceof BindPhoneOperatorFragment) {
            loginType = "运营商绑定";
        }
        return loginType;
    }


    /**
     * Only "weixin" and "tencent" produce reports. Each sends a module-show event and then a
     * login-button exposure event, and any other type sends nothing.
     */
    public static void reportOauthModuleShow(String type) {
        if (TextUtils.equals(type, "weixin")) {
            MetricsUtil.reportModuleShow("weixin");
            MetricsUtil.reportLoginBtn(type, "曝光");
        } else if (TextUtils.equals(type, "tencent")) {
            MetricsUtil.reportModuleShow("tencent");
            MetricsUtil.reportLoginBtn(type, "曝光");
        }
    }

    /**
     * Joins the label of each set bit with "&" and strips the leading "&". For example, state 5
     * (bits 1 and 4) gives "&A&C" before stripping and "A&C" after, where A and C are the
     * normal/elder and outer labels. State 0 gives the not-shown label, while a state with only
     * unknown bits such as 8 gives an empty string.
     */
    public static String getHaveShownPageName(int shownPageState) {
        if (shownPageState == 0) return OPTION_NOT_SHOW_LOGIN_PAGE;
        String pageName = "";
        if ((shownPageState & OPTION_NORMAL_ELDER_BIT) != 0) {
            pageName += "&" + OPTION_SHOW_NORMAL_OR_ELDER_LOGIN_PAGE;
        }
        if ((shownPageState & OPTION_DIALOG_BIT) != 0) {
            pageName += "&" + OPTION_SHOW_OPERATOR_LOGIN_DIALOG;
        }
        if ((shownPageState & OPTION_OUTER_BIT) != 0) {
            pageName += "&" + OPTION_SHOW_OUTER_LOGIN_PAGE;
        }
        if (!TextUtils.isEmpty(pageName) && pageName.length() > 1) {
            pageName = pageName.substring(1);
        }
        return pageName;
    }

    /**
     * The haveShownPage tag reflects every page kind recorded since the process started, because
     * shownPageStateAfterPrelogin is never reset here. The value is the time since passport init.
     */
    public static void reportPreloginSuccessFinishTime(String operator) {
        Map<String, Object> valMap = new HashMap<>();
        valMap.put("operator", OperatorLoginDialogUtils.getOperatorName(operator));
        valMap.put("haveShownPage", getHaveShownPageName(shownPageStateAfterPrelogin));
        reportBabelLogBridge("passportPreloginSuccessFinishTime", valMap, getCurrentTimeFromSDKInit(), valMap);
    }

    /**
     * Unlike the finish-time report, the value here is the costTime supplied by the caller, not a
     * time measured in this class.
     */
    public static void reportPreloginCostTime(String operator, long costTime, boolean isSuccessful) {
        Map<String, Object> valMap = new HashMap<>();
        valMap.put("operator", OperatorLoginDialogUtils.getOperatorName(operator));
        valMap.put("isPreloginSuccessful", String.valueOf(isSuccessful));
        valMap.put("haveShownPage", getHaveShownPageName(shownPageStateAfterPrelogin));
        reportBabelLogBridge("passportPreloginCostTime", valMap, costTime, valMap);
    }
}
