package com.meituan.android.mrn.containerplugin.plugincore;

import com.google.gson.JsonElement;

import java.util.List;

/**
 * A plugin of the MRN container, configured by JSON and run at the container lifecycle stages it implements.
 */
public interface IContainerPlugin {
    String getName();

    void initConfig(JsonElement json);

    /** The stages it runs at; null for those of the stage interfaces it implements. */
    List<String> getStages();

    /** Higher runs first; -1 for no preference. */
    int getPriority();

    String getTag();
}
