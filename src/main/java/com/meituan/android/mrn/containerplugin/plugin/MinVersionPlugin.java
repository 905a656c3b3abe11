/*
 * Container-create plugin that copies a configured minimum version onto the container's MRN URL.
 * Its Config is filled by BasePlugin.initConfig from JSON, and onCreate applies that value while
 * the container is being created.
 */
package com.meituan.android.mrn.containerplugin.plugin;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.meituan.android.mrn.containerplugin.annotation.PluginConfig;
import com.meituan.android.mrn.containerplugin.plugincore.BasePlugin;
import com.meituan.android.mrn.containerplugin.stage.IContainerLifeCycleStage;

public class MinVersionPlugin extends BasePlugin<MinVersionPlugin.Config> implements IContainerLifeCycleStage.IContainerCreateStage {
    @Keep
    public static final String NAME = "MinVersionPlugin";

    @Keep
    @PluginConfig
    public static class Config {
        public String minVersion;
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public void onCreate(IContainerLifeCycleStage.IContainerCreateStage.CreateContainerParams params) {
        // Any missing piece leaves the URL untouched rather than overwriting it with nothing: no
        // URL, no parsed config, or a null or empty minVersion.
        if (params.getMRNUrl() == null || config == null || TextUtils.isEmpty(config.minVersion)) {
            return;
        }
        params.getMRNUrl().setConfigMinVersion(config.minVersion);
    }
}
