/*
 * Supplies extra crash data: every container in the registry as one JSON array string, plus the
 * activity list from UserActionsProvider. A single shared instance is created up front, and
 * nothing is done after a report is written.
 */
package com.meituan.crashreporter.container;

import com.meituan.android.common.metricx.helpers.UserActionsProvider;
import com.meituan.snare.CrashExtraInfoProvider;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public final class ContainerInfoProvider extends CrashExtraInfoProvider {

    private static ContainerInfoProvider instance = new ContainerInfoProvider();

    public static ContainerInfoProvider getInstance() {
        return instance;
    }

    private ContainerInfoProvider() {
    }

    @Override
    public final Map<String, String> getExtraInfo(String exception, boolean fromJVM) {
        JSONArray array = new JSONArray();
        // Containers are listed in HashMap order, not creation order, under the key containerInfo;
        // an empty registry gives [].
        for (ContainerInfo containerInfo : ContainerRegistry.getInstance().getAllContainers()) {
            array.put(containerInfo.toJson());
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("containerInfo", array.toString());
        map.put("aliveActivitis", UserActionsProvider.getInstance().getActivityInstances());

        return map;
    }

    @Override
    public final void onReported(String file, boolean fromJVM) {

    }

}
