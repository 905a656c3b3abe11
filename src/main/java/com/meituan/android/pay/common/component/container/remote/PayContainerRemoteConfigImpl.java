/*
 * Reads a map from scene to container config under the remote key pay_container_config. It exposes
 * the map through a RemoteContainerConfigSource that calls back into findContainerConfig.
 */
package com.meituan.android.pay.common.component.container.remote;

import com.google.gson.JsonObject;
import com.meituan.android.pay.base.config.HornConfig;
import com.meituan.android.paybase.utils.TryUtils;

import java.util.Map;

/**
 * 收银台容器远程配置实现类
 */
public class PayContainerRemoteConfigImpl extends HornConfig<RemoteContainerConfigSource, Map<String, JsonObject>> {

    @Override
    public final RemoteContainerConfigSource getValue() {
        return this.configSource;
    }

    private final RemoteContainerConfigSource configSource;

    public PayContainerRemoteConfigImpl() {
        this.configSource = RemoteConfigSourceImpl.forOwner(this);
    }

    /**
     * The remote entry wins. The built-in default is used only when the remote map or its scene
     * entry is missing, and a deep copy is returned so callers can edit it without touching the
     * source.
     */
    static JsonObject findContainerConfig(PayContainerRemoteConfigImpl owner, String scene) {
        Map<String, JsonObject> data = owner.getHornValue();
        JsonObject config = data != null ? data.get(scene) : null;
        if (config == null) {
            // 本地默认配置
            config = (JsonObject) TryUtils.tryRun(DefaultConfigTask.create(scene)).getResult();
        }

        return config != null ? config.deepCopy() : null;
    }

    @Override
    public final String getKey() {
        return "pay_container_config";
    }
}
