/*
 * Defines the string tags that identify a login method: three mobile carriers, two third-party
 * accounts each with a separate bridge tag, account and password, SMS code, face, exchange login,
 * and a fallback for an unknown method. All are compile-time constants.
 */
package com.meituan.passport;

public class LoginStringTypeConstant {
    public static final String CHINA_MOBILE = "china_mobile";//中国移动
    public static final String CHINA_TELE = "china_tele";//中国电信
    public static final String CHINA_UNICOM = "china_unicom";//中国联通
    public static final String TENCENT = "tencent";//第三方-腾讯
    public static final String QQ_BRIDGE = "qq_bridge";
    public static final String WEIXIN = "weixin";//第三方-微信
    public static final String WX_BRIDGE = "wx_bridge";
    public static final String ACCOUNT = "account";//账号密码
    public static final String DYNAMIC = "dynamic";//短信
    public static final String FACE_LOGIN = "face_login";  //人脸登录
    public static final String EXCHANGE_LOGIN = "exchange_login";
    public static final String UNKNOWN = "-999";//未知登录方式
}
