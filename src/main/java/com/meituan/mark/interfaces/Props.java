/*
 * Declares the fixed app props that SDK configs read, one no-argument getter per prop. Most are
 * strings, with a few Boolean and Integer flags.
 */
package com.meituan.mark.interfaces;

/**
 * Read by every SDK config through Mark; see baseline/def/DefaultProps for the placeholder values.
 */
public interface Props {
    /**
     * Several app-name getters can share one value; MarkProps answers all of them from a single
     * constant.
     */
    String abtestAppName();
    String appHost();
    String appId();
    String appScheme();
    Integer catAppId();
    String chinaMobileAppId();
    String chinaMobileAppKey();
    String chinaTelecomAppId();
    String chinaTelecomAppKey();
    String chinaUnicomAppId();
    String chinaUnicomAppKey();
    String cronetHornKey();
    String ddAppName();
    /**
     * Boolean and Integer getters return boxed values, so callers unboxing them into boolean or
     * int must handle null from an implementation that leaves them unset.
     */
    Boolean debug();
    String defaultBuildChannel();
    Boolean enableCrashLogan();
    Boolean enableMSCLimitLocation();
    String hpxApkHashKey();
    String knbAppUA();
    Boolean knbGeoLocationEnable();
    String knbHostScheme();
    String knbUrlParameterKey();
    String locateAuthKey();
    String locateChannelName();
    String lxAppName();
    String lxCategory();
    String meizuPushAppId();
    String meizuPushAppKey();
    String mmpAppCode();
    String mrnAppUrlPrefix();
    Boolean mrnUseTag();
    Boolean mscForceUseShark();
    String mtguardDesKey();
    String mtguardMagicNumber();
    String oppoPushAppKey();
    String oppoPushAppSecret();
    String passportJoinKey();
    String payAppName();
    String perfAppName();
    String perfToken();
    String perfTokenDebug();
    String privacyAppName();
    Boolean privacyEnableBabel();
    Boolean privacyEnableLogan();
    Boolean privacyEnableLogcat();
    String pushPassword();
    String qqAppId();
    String speechAppKey();
    String speechSecretKey();
    Integer speechTTSLogLevel();
    String updateSignatureMd5();
    Boolean useMeituanMap();
    Boolean useTencentMap();
    String wxAppId();
    String xiaomiPushAppId();
    String xiaomiPushAppKey();
}
