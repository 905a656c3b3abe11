package com.meituan.met.mercury.load.core;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * A delivered resource: its name and version, the md5 of its file, the URL it is fetched from and
 * the local file once stored.
 */
public class DDResource {

    String business;
    String name;
    String version;
    String md5;
    String url;
    String localPath;
    boolean fromNet;
    String productType;
    final Map<String, Object> loadPhaseData = new HashMap<>();

    public String getBusiness() {
        return business;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public String getMd5() {
        return md5;
    }

    public String getUrl() {
        return url;
    }

    public String getLocalPath() {
        return localPath;
    }

    /** Whether this load downloaded the file (false when the stored copy was used). */
    public boolean isFromNet() {
        return fromNet;
    }

    /** The product the delivery server files the resource under. */
    public String getProductType() {
        return productType;
    }

    /** How long each phase of this load took (ms), such as "download". */
    public Map<String, Object> getLoadPhaseData() {
        return loadPhaseData;
    }

    /** Whether the stored file is there and matches the md5. */
    public boolean isLocalCacheValid() {
        return localPath != null && new File(localPath).isFile()
                && (md5 == null || md5.isEmpty() || md5.equalsIgnoreCase(DDLoader.md5(new File(localPath))));
    }

    @Override
    public String toString() {
        return "DDResource{" + business + "/" + name + "@" + version + ", " + localPath + "}";
    }
}
