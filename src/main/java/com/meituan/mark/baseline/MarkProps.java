/*
 * Supplies this app's fixed values over DefaultProps, overriding only the props it sets. The debug
 * flag is looked up on every call, and two URL props are assembled from the scheme and host props.
 */
package com.meituan.mark.baseline;

import com.meituan.mark.baseline.def.DefaultProps;

/**
 * The fixed props of this app (cat app id 713, name "catx"). Keys of outside accounts that this
 * app does not hold stay empty, as in DefaultProps. Every Boolean prop is non-null.
 */
final class MarkProps extends DefaultProps {

    /**
     * Shared by every app-name prop so they cannot drift apart.
     */
    private static final String APP_NAME = "catx";

    @Override
    public String abtestAppName() {
        return APP_NAME;
    }

    @Override
    public String appHost() {
        return "www.meituan.com";
    }

    @Override
    public String appId() {
        // Same number as catAppId(), kept once as text and once as an Integer because the
        // interface types differ.
        return "713";
    }

    @Override
    public String appScheme() {
        return "imeituan";
    }

    @Override
    public Integer catAppId() {
        return 713;
    }

    @Override
    public String ddAppName() {
        return APP_NAME;
    }

    @Override
    public Boolean debug() {
        // Delegates to Mark.debug() on each call instead of fixing a value here.
        return Mark.debug();
    }

    @Override
    public String defaultBuildChannel() {
        return "meituan";
    }

    @Override
    public Boolean enableCrashLogan() {
        return Boolean.FALSE;
    }

    @Override
    public Boolean enableMSCLimitLocation() {
        return Boolean.FALSE;
    }

    @Override
    public Boolean knbGeoLocationEnable() {
        return Boolean.FALSE;
    }

    @Override
    public String knbHostScheme() {
        // Built from appScheme() and appHost() on each call, so changing either changes this value
        // too. It puts "://" between them and "/web" after.
        return appScheme() + "://" + appHost() + "/web";
    }

    @Override
    public String knbUrlParameterKey() {
        return "url";
    }

    @Override
    public String locateChannelName() {
        return "MEITUAN";
    }

    @Override
    public String lxAppName() {
        return APP_NAME;
    }

    @Override
    public String mmpAppCode() {
        return APP_NAME;
    }

    @Override
    public String mrnAppUrlPrefix() {
        // Same scheme-and-host join as knbHostScheme(), without the path suffix.
        return appScheme() + "://" + appHost();
    }

    @Override
    public Boolean mrnUseTag() {
        return Boolean.FALSE;
    }

    @Override
    public Boolean mscForceUseShark() {
        return Boolean.FALSE;
    }

    @Override
    public String payAppName() {
        return APP_NAME;
    }

    @Override
    public String perfAppName() {
        return APP_NAME;
    }

    @Override
    public String privacyAppName() {
        return APP_NAME;
    }

    @Override
    public Boolean privacyEnableBabel() {
        return Boolean.FALSE;
    }

    @Override
    public Boolean privacyEnableLogan() {
        return Boolean.FALSE;
    }

    @Override
    public Boolean privacyEnableLogcat() {
        return Boolean.FALSE;
    }

    @Override
    public String pushPassword() {
        return "iispush";
    }

    @Override
    public String updateSignatureMd5() {
        return "638c81261479c2104ede3f2518e91725";
    }

    /**
     * MapMarkTask needs exactly one map provider on.
     */
    @Override
    public Boolean useMeituanMap() {
        return Boolean.TRUE;
    }

    @Override
    public Boolean useTencentMap() {
        return Boolean.FALSE;
    }
}
