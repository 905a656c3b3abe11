/*
 * Adds lazy, cached loading of bizInfo.json from the bundle's directory to an offline resource. A
 * missing, unreadable or invalid file yields an empty map.
 */
package com.meituan.android.recce.offline;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

/**
 * 带业务信息（目录中的 bizInfo.json）的离线包
 */
public class OfflineBundle extends OfflineResource {
    public static final String BIZ_INFO_FILE = "bizInfo.json";

    private Map<String, Object> bizInfo;

    public OfflineBundle(String bundleId, String version, File dir) {
        super(bundleId, version, dir);
    }

    /**
     * Synchronized, so concurrent first calls read the file only once. The result is cached even
     * when empty, so later changes to the file are not seen.
     */
    public synchronized Map<String, Object> getBizInfo() {
        if (bizInfo == null) {
            bizInfo = readBizInfo(new File(dir, BIZ_INFO_FILE));
        }
        return bizInfo;
    }

    static Map<String, Object> readBizInfo(File file) {
        if (!file.isFile()) {
            return Collections.emptyMap();
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            // Gson reads JSON numbers in an Object map as Double, so {"n":1} gives 1.0.
            Map<String, Object> map = new Gson().fromJson(reader, new TypeToken<Map<String, Object>>() {
            }.getType());
            // An empty file parses to null, which becomes an empty map here.
            return map != null ? map : Collections.<String, Object>emptyMap();
        } catch (IOException | RuntimeException e) {
            return Collections.emptyMap();
        }
    }
}
