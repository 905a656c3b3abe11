package com.meituan.android.common.locate.loader;

/**
 * How a loader locates for a business: its name and privacy token, whether fast location and
 * reverse geocoding are forced, and the decision the strategy came from.
 */
public class DefaultLoadStrategy implements NamedStrategy {
    private final String bizName;
    private final String privacyToken;
    private final boolean forceFastLocation;
    private final boolean forceGeo;

    public DefaultLoadStrategy(String bizName, String privacyToken, boolean forceFastLocation, boolean forceGeo) {
        this.bizName = bizName;
        this.privacyToken = privacyToken;
        this.forceFastLocation = forceFastLocation;
        this.forceGeo = forceGeo;
    }

    @Override
    public String getName() {
        return "default";
    }

    public String getBizName() {
        return bizName;
    }

    public String getPrivacyToken() {
        return privacyToken;
    }

    public String getPrivacyProtocol() {
        return "";
    }

    public boolean isForceFastLocation() {
        return forceFastLocation;
    }

    public boolean isForceGeo() {
        return forceGeo;
    }

    public String getDecisionId() {
        return getName() + "_" + bizName;
    }
}
