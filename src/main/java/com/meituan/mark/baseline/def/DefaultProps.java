/*
 * Implements Props with constant answers and no state, so repeated calls from any thread always
 * agree. Every String query returns an empty string, and the two Integer queries, catAppId and
 * speechTTSLogLevel, return 0. Every Boolean query returns null instead of a value, so those
 * results behave differently from the rest. A caller that writes them straight into a primitive
 * boolean, or tests them directly in an if, triggers auto-unboxing and gets a
 * NullPointerException.
 */
package com.meituan.mark.baseline.def;

import com.meituan.mark.interfaces.Props;

public class DefaultProps implements Props {
    public DefaultProps() {
    }

    @Override
    public String abtestAppName() {
        return "";
    }

    @Override
    public String appHost() {
        return "";
    }

    @Override
    public String appId() {
        return "";
    }

    @Override
    public String appScheme() {
        return "";
    }

    /**
     * Boxed 0, unlike the Boolean queries in this class, so unboxing this result cannot throw.
     */
    @Override
    public Integer catAppId() {
        return 0;
    }

    @Override
    public String chinaMobileAppId() {
        return "";
    }

    @Override
    public String chinaMobileAppKey() {
        return "";
    }

    @Override
    public String chinaTelecomAppId() {
        return "";
    }

    @Override
    public String chinaTelecomAppKey() {
        return "";
    }

    @Override
    public String chinaUnicomAppId() {
        return "";
    }

    @Override
    public String chinaUnicomAppKey() {
        return "";
    }

    @Override
    public String cronetHornKey() {
        return "";
    }

    @Override
    public String ddAppName() {
        return "";
    }

    /**
     * Null, not false. Writing if (props.debug()) would unbox null and throw, whereas
     * Boolean.TRUE.equals(props.debug()) evaluates to false without throwing.
     */
    @Override
    public Boolean debug() {
        return null;
    }

    @Override
    public String defaultBuildChannel() {
        return "";
    }

    /**
     * Also null; the same unboxing caution applies to every Boolean query below, down to
     * useTencentMap.
     */
    @Override
    public Boolean enableCrashLogan() {
        return null;
    }

    @Override
    public Boolean enableMSCLimitLocation() {
        return null;
    }

    @Override
    public String hpxApkHashKey() {
        return "";
    }

    @Override
    public String knbAppUA() {
        return "";
    }

    @Override
    public Boolean knbGeoLocationEnable() {
        return null;
    }

    @Override
    public String knbHostScheme() {
        return "";
    }

    @Override
    public String knbUrlParameterKey() {
        return "";
    }

    @Override
    public String locateAuthKey() {
        return "";
    }

    @Override
    public String locateChannelName() {
        return "";
    }

    @Override
    public String lxAppName() {
        return "";
    }

    @Override
    public String lxCategory() {
        return "";
    }

    @Override
    public String meizuPushAppId() {
        return "";
    }

    @Override
    public String meizuPushAppKey() {
        return "";
    }

    @Override
    public String mmpAppCode() {
        return "";
    }

    @Override
    public String mrnAppUrlPrefix() {
        return "";
    }

    /**
     * Null like the other Boolean queries, so null checks written against one of them hold for
     * this one too.
     */
    @Override
    public Boolean mrnUseTag() {
        return null;
    }

    @Override
    public Boolean mscForceUseShark() {
        return null;
    }

    @Override
    public String mtguardDesKey() {
        return "";
    }

    @Override
    public String mtguardMagicNumber() {
        return "";
    }

    @Override
    public String oppoPushAppKey() {
        return "";
    }

    @Override
    public String oppoPushAppSecret() {
        return "";
    }

    @Override
    public String passportJoinKey() {
        return "";
    }

    @Override
    public String payAppName() {
        return "";
    }

    @Override
    public String perfAppName() {
        return "";
    }

    @Override
    public String perfToken() {
        return "";
    }

    @Override
    public String perfTokenDebug() {
        return "";
    }

    @Override
    public String privacyAppName() {
        return "";
    }

    /**
     * The three privacy switches all return null, so none of them reads as either on or off until
     * a caller chooses how to treat null.
     */
    @Override
    public Boolean privacyEnableBabel() {
        return null;
    }

    @Override
    public Boolean privacyEnableLogan() {
        return null;
    }

    @Override
    public Boolean privacyEnableLogcat() {
        return null;
    }

    @Override
    public String pushPassword() {
        return "";
    }

    @Override
    public String qqAppId() {
        return "";
    }

    @Override
    public String speechAppKey() {
        return "";
    }

    @Override
    public String speechSecretKey() {
        return "";
    }

    /**
     * Boxed 0 again, matching catAppId as the only other numeric query.
     */
    @Override
    public Integer speechTTSLogLevel() {
        return 0;
    }

    @Override
    public String updateSignatureMd5() {
        return "";
    }

    /**
     * Both map switches return null, so a caller comparing them sees two equal nulls, not a true
     * and a false.
     */
    @Override
    public Boolean useMeituanMap() {
        return null;
    }

    @Override
    public Boolean useTencentMap() {
        return null;
    }

    @Override
    public String wxAppId() {
        return "";
    }

    @Override
    public String xiaomiPushAppId() {
        return "";
    }

    @Override
    public String xiaomiPushAppKey() {
        return "";
    }
}
