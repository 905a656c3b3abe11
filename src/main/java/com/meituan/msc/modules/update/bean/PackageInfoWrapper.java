/*
 * Describes one code package and how it was obtained. The package type, name and version are
 * fixed. The DDResource, local path, load source, load timing and file/cache check results are
 * filled in as loading proceeds. Setting a resource also sets the load source and, when non-null,
 * the local path. getDisplayName and toString build the "appId/name@version" label that logs and
 * PkgTracker use.
 */
package com.meituan.msc.modules.update.bean;

import com.meituan.met.mercury.load.core.DDResource;

/**
 * 一个已下发的代码包（基础包、主包或分包）：包名、类型、版本、本地解压路径与来源。
 */
public class PackageInfoWrapper {
    /**
     * Engine type names; nothing in this class reads them.
     */
    public static final String ENGINE_TYPE_QUICKJS = "quickjs";
    public static final String ENGINE_TYPE_V8 = "v8";

    public static final String PACKAGE_TYPE_BASE = "base";
    public static final String PACKAGE_TYPE_MAIN = "main";
    public static final String PACKAGE_TYPE_SUB = "sub";

    public static final String SOURCE_NETWORK = "network";
    public static final String SOURCE_LOCAL = "local";

    /**
     * Public and mutable, unlike the other identity fields.
     */
    public String appId;
    public boolean backgroundUpdated;

    private final String packageType;
    private final String packageName;
    private final String version;
    private DDResource resource;
    private String localPath;
    /**
     * Defaults to local until setResource is called with fromNetwork true.
     */
    private String loadSource = SOURCE_LOCAL;
    private long loadStartTime;
    private long loadEndTime;
    private boolean fileExists;
    private boolean cacheValid;

    public PackageInfoWrapper(String appId, String packageType, String packageName, String version) {
        this.appId = appId;
        this.packageType = packageType;
        this.packageName = packageName;
        this.version = version;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPackageType() {
        return packageType;
    }

    public String getVersion() {
        return version;
    }

    public String getDisplayName() {
        return appId + "/" + packageName + "@" + version;
    }

    public boolean isBasePackage() {
        return PACKAGE_TYPE_BASE.equals(packageType);
    }

    public boolean isMainPackage() {
        return PACKAGE_TYPE_MAIN.equals(packageType);
    }

    public void setDDResource(DDResource resource) {
        // A null resource counts as local. Otherwise the resource's own isFromNet decides the
        // source.
        setResource(resource, resource != null && resource.isFromNet());
    }

    public DDResource getDDResource() {
        return resource;
    }

    public DDResource getResource() {
        return resource;
    }

    /** 设置下发资源，本地路径随之取资源的路径 */
    public void setResource(DDResource resource, boolean fromNetwork) {
        this.resource = resource;
        this.loadSource = fromNetwork ? SOURCE_NETWORK : SOURCE_LOCAL;
        // A null resource keeps the previous localPath rather than clearing it.
        if (resource != null) {
            this.localPath = resource.getLocalPath();
        }
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getLoadSource() {
        return loadSource;
    }

    public boolean isFromNetwork() {
        return SOURCE_NETWORK.equals(loadSource);
    }

    public void setLoadTime(long startTime, long endTime) {
        this.loadStartTime = startTime;
        this.loadEndTime = endTime;
    }

    public long getLoadDuration() {
        // Returns 0 when setLoadTime was never called, since both fields default to 0.
        return loadEndTime - loadStartTime;
    }

    public void setCheckResult(boolean fileExists, boolean cacheValid) {
        this.fileExists = fileExists;
        this.cacheValid = cacheValid;
    }

    public boolean isFileExists() {
        return fileExists;
    }

    public boolean isCacheValid() {
        return cacheValid;
    }

    @Override
    public String toString() {
        return getDisplayName();
    }
}
