/*
 * Lets a plugin expose its resources as a map from name to candidate list.
 */
package com.meituan.roodesign.resfetcher.plugin;

import java.util.HashMap;
import java.util.List;

public interface ResourcePlugin {
    HashMap<String, List<PluginResource>> getResources();
}
