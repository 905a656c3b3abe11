/*
 * Describes a requested logout by component name, an arbitrary extra object and a scene, all fixed
 * at construction. MSIData and MMPData are immutable shapes for that extra object, identifying the
 * container or business and the initiator.
 */
package com.meituan.passport.pojo;

import androidx.annotation.Keep;

/**
 * Who asks for a negative logout and why: the component, its own data and the logout scene.
 */
@Keep
public class LogoutInfo {
    /**
     * There are no setters, so changing any value needs a new instance.
     */
    private final String componentName;
    private final Object extraInfo;
    private final String logoutScene;

    public LogoutInfo(String componentName, Object extraInfo, String logoutScene) {
        this.componentName = componentName;
        this.extraInfo = extraInfo;
        this.logoutScene = logoutScene;
    }

    public String getComponentName() {
        return componentName;
    }

    public Object getExtraInfo() {
        return extraInfo;
    }

    public String getLogoutScene() {
        return logoutScene;
    }

    /**
     * The component's own data as JSON text ("" when there is none).
     */
    public String getLogoutExtraInfo() {
        // Serializes the extra object with a new Gson each call; an MMPData, for example, becomes
        // a JSON object keyed by buzID and initiator.
        return extraInfo == null ? "" : new com.google.gson.Gson().toJson(extraInfo);
    }

    @Keep
    public static class MSIData {
        public final String containerName;
        public final String buzID;
        public final String initiator;

        public MSIData(String containerName, String buzID, String initiator) {
            this.containerName = containerName;
            this.buzID = buzID;
            this.initiator = initiator;
        }
    }

    @Keep
    public static class MMPData {
        public final String buzID;
        public final String initiator;

        public MMPData(String buzID, String initiator) {
            this.buzID = buzID;
            this.initiator = initiator;
        }
    }
}
