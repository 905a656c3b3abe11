/*
 * Holds the keys that passport reports to Skyeye are filed under: one business name and many
 * module names. Each monitor class returns SKY_EYE_BUSINESS from getBusiness and one module
 * constant from getName. Those two values become the first two arguments of every
 * Skyeye.reportEvent and ExceptionReporter.reportError call. RestrictTo keeps the class to the
 * library group. Changing a value changes the grouping key that later reports are sent under.
 */
package com.meituan.passport.exception.skyeyemonitor;

import androidx.annotation.RestrictTo;

/**
 * @RestrictTo(LIBRARY_GROUP) 是针对library内部使用的注解，用来创建一些包/类，避免泄漏给外部使用者
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class SkyEyeMonitorConstants {

    /**
     * Returned by getBusiness in every monitor in this package, so all passport reports share one
     * business.
     */
    public static final String SKY_EYE_BUSINESS = "biz_passport";

    // 密码登录
    public static final String SKY_EYE_MODULE_ACCOUNT_LOGIN = "account_login";
    // 密码登录-密码或账号错误
    public static final String SKY_EYE_MODULE_LOGIN_ERROR = "login_error";
    /**
     * First Yoda verification in password login; the second-step key follows.
     */
    public static final String SKY_EYE_MODULE_FIRST_YODA_VERIFY = "first_yoda_verify";
    // 密码登录-密码或账号错误，输入后再次校验，yoda 异常汇报
    public static final String SKY_EYE_MODULE_SECOND_YODA_VERIFY = "second_yoda_verify";
    // 密码登录-密码或账号错误，使用二次校验异常汇报
    public static final String SKY_EYE_MODULE_SECOND_VERIFICATION = "second_verification";
    //登录后更换头像的网络请求
    public static final String SKY_EYE_MODULE_CHANGE_PORTRAIT="change_portrait";


    // 闪验-各运营商一键登录
    public static final String SKY_EYE_MODULE_OPERATOR_SWITCH = "passport_operator_login_switch";
    /**
     * Logout reports use their own module, apart from the login keys.
     */
    public static final String SKY_EYE_MODULE_PASSPORT_LOGOUT = "passport_logout";
    /**
     * Unlike most values here this one is camelCase, so any lookup must use it exactly as written.
     */
    public static final String SKY_EYE_MODULE_OPERATOR_SHOW = "couldOneKeyModule";
    // 闪验-各运营商一键登录-电信
    public static final String SKY_EYE_MODULE_CHINATELECOM_LOGIN = "chinatelecom_login";
    /**
     * Used by ChinaTeleLoginGetMobileMonitor for the number prefetch; ChinaTelecomLoginMonitor
     * reports the login step under chinatelecom_login.
     */
    public static final String SKY_EYE_MODULE_CHINATELECOM_LOGIN_GET_MOBILE = "chinatelecom_login_get_mobile";
    // 闪验-各运营商一键登录-联通
    public static final String SKY_EYE_NEW_MODULE_CHINAUNICOM_LOGIN = "newchinaunicom_login";
    /**
     * Used by ChinaUnicomLoginGetMobileMonitor, whose type strings start with chinaunicom_ and not
     * newchinaunicom_; ChinaUnicomLoginMonitor builds its types from the module above, for example
     * newchinaunicom_login_success.
     */
    public static final String SKY_EYE_MODULE_NEW_CHINAUNICOM_LOGIN_GET_MOBILE = "newchinaunicom_login_get_mobile";
    // 闪验-各运营商一键登录-移动
    public static final String SKY_EYE_MODULE_CHINAMOBILE_LOGIN = "chinamobile_login";
    /**
     * Used by ChinaMobileLoginGetMobileMonitor; the login step itself goes through
     * ChinaMobileLoginMonitor under chinamobile_login.
     */
    public static final String SKY_EYE_MODULE_CHINAMOBILE_LOGIN_GET_MOBILE = "chinamobile_login_get_mobile";

    public static final String SKY_EYE_MODULE_MOP_OPERATOR = "outer_mop_operator";
    // 外部推荐外部取号
    public static final String SKY_EYE_MODULE_OUTER_OPERATOR_SHOW = "outer_operator_show";
    /**
     * ExceptionReporter tags reports made in recommend mode with is_recommend_login whatever their
     * module, apart from this key.
     */
    public static final String SKY_EYE_MODULE_OPERATOR_RECOMMEND_LOGIN = "recommend_login";
    // 换登
    public static final String SKY_EYE_MODULE_CHANGE_LOGIN = "changeLogin";
    /**
     * Used by ChangeLoginRequestTicketMonitor; the next key belongs to
     * ChangeLoginGetTicketMonitor, and ChangeLoginMonitor reports the overall result under
     * changeLogin.
     */
    public static final String SKY_EYE_MODULE_CHANGE_LOGIN_REQUEST_TICKET = "changeLogin_requestTicket";
    public static final String SKY_EYE_MODULE_CHANGE_LOGIN_GET_TICKET = "changeLogin_getTicket";

    public static final String SKY_EYE_MODULE_OUTER_REQUEST = "outer_request";
    // 第三方授权登录
    public static final String SKY_EYE_MODULE_OAUTH_QQ_APPROVE = "qq_login_oauth";
    /**
     * WeChat counterpart of the QQ key above, so each provider's failures are grouped apart.
     */
    public static final String SKY_EYE_MODULE_OAUTH_WX_APPROVE = "wx_login_oauth";

    public static final String SKY_EYE_MODULE_DYNAMIC_LOGIN = "dynamic_login";

    /**
     * 闪验登录失败弹窗
     */
    public static final String SKY_EYE_MODULE_POP_OPERATOR_LOGIN_DIALOG = "pop_operator_login_dialog";

    //最终登录
    public static final String SKY_EYE_MODULE_OPERATOR_TOTAL_LOGIN = "login_process";
    //识别验证
    public static final String SKY_EYE_MODULE_IDENTIFY_VERIFICATION = "identify_verification";
    //识别验证命中
    public static final String SKY_EYE_MODULE_IDENTIFY_VERIFICATION_HIT = "identify_verification_hit";

    // QQ 未绑定，使用 qq 一键登录
   public static final String SKY_EYE_MODULE_QQ_LOGIN_UNBIND_ONE_KEY = "qq_login_unbinded_onekey";
    // 微信 未绑定，使用微信一键登录
   public static final String SKY_EYE_MODULE_WX_LOGIN_UNBIND_ONE_KEY = "wx_login_unbinded_onekey";
    // 第三方未绑定，请求运营商
   public static final String SKY_EYE_MODULE_THIRD_LOGIN_UNBIND_GET_MOBILE = "third_login_unbinded_get_mobile";
    public static final String SKY_EYE_MODULE_GET_OTHER_LOGIN_TYPE = "get_other_login_type";
    public static final String SKY_EYE_MODULE_FACE_VERIFICATION = "face_verification";

    public static final String SKY_EYE_MODULE_FACE_LOGIN = "face_login";
    public static final String SKY_EYE_MODULE_FACE_LOGIN_APPLY = "face_login_apply";
    //刷新token上报
    public static final String SKY_EYE_MODULE_REFRESH_TOKEN = "refresh_token";

    public static final String SKY_EYE_MODULE_OAUTH_LOGIN_BINDED = "oauth_login_binded";
    // 第三方登录绑定手机
    public static final String SKY_EYE_MODULE_OAUTH_BIND_THIRD = "oauth_bind_third";

    public static final String SKY_EYE_MODULE_OAUTH_LOGIN_UNBINDED = "oauth_login_unbinded";
}
