/*
 * Turns a map of collector names and their arguments into collector instances, each writing to its
 * own file under a given directory. A null config means every name in the display-label map, each
 * with null arguments. Only four names map to a collector: compiler-env, native, js and
 * runtime-env. Every other name is skipped.
 */
package com.meituan.android.mrn.debug.logcollect;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class LogCollectorConfigManager {

    /**
     * Maps collector names to display labels. Some keys, such as jsc, yarn, mrn-cli and
     * mrn-sdk-request, have no case in getLogCollectors, so they never yield a collector.
     */
    public static Map<String, String> getHumanizedConfigInfo() {
        return new HashMap<String, String>() {{
            put("runtime-env", "设备环境信息");
            put(LogCatCollector.NAME, "Native日志");
            put("jsc", "设备环境信息");
            put(JSLogCollector.NAME, "JS日志");
            put("mrn-sdk-request", "设备环境信息");
            put("mrn-cli", "设备环境信息");
            put("compiler-env", "Bundle编译日志");
            put("yarn", "设备环境信息");
        }};
    }

    public static List<ILogCollector<File>> getLogCollectors(Context context, File parentDir, Map<String, Map<String, Object>> collectConfig) {
        if (collectConfig == null) {
            // collect all if config is null
            collectConfig = new HashMap<>();
            // Each key gets null arguments, so any argument lookup falls back to its default, for
            // example engineId becomes "".
            for (String name: getHumanizedConfigInfo().keySet()) {
                collectConfig.put(name, null);
            }
        }
        List<ILogCollector<File>> collectors = new ArrayList<>();
        BaseLogCollector collector = null;
        for (Map.Entry<String, Map<String, Object>> item: collectConfig.entrySet()) {

            if (item == null) {
                continue;
            }
            final Map<String, Object> args = item.getValue();
            final String name = item.getKey();
            // The collector is reset on every entry, so an unknown name cannot re-add the previous
            // entry's collector.
            collector = null;

            switch (name) {
                case "compiler-env":
                    collector = new BundleCompileLogCollector(context,
                            new File(parentDir, "compiler-logs.zip"));
                    break;
                case LogCatCollector.NAME:
                    collector = new LogCatCollector(context, new File(parentDir, LogCatCollector.FILE_NAME));
                    break;
                case JSLogCollector.NAME:
                    collector = new JSLogCollector(context, new File(parentDir, JSLogCollector.FILE_NAME));
                    break;
                case "runtime-env":
                    collector = new DeviceInfoCollector(context,
                            new File(parentDir, "runtime-env.log"),
                        getValueFromMap(args, "engineId", ""));
                    break;
                // Names with no matching case produce no collector and are silently dropped.
                default:
                    break;
            }

            if (collector != null) {
                collectors.add(collector);
            }
        }

        return collectors;
    }

    /**
     * The cast is unchecked, so a stored value of a different type only fails where the caller
     * uses it. Both a null map and a missing or null value return the default.
     */
    private static <T> T getValueFromMap(Map<String, Object> map, String key, T defaultValue) {
        if (map == null) {
            return defaultValue;
        }
        Object value = map.get(key);
        if (value == null) {
            return defaultValue;
        }
        return (T) value;
    }
}
