/*
 * Carries one loaded bundle as a CacheItem: its key, URL, local path, version, raw data and
 * separate source bytes, a size, extra values and the parsed BundleManifest. Each field is set one
 * by one after construction. The getters return the stored references directly, so the arrays and
 * the map are shared with the caller.
 */
package com.sankuai.waimai.mach.manager.cache;

import java.util.Map;

public final class CachedBundle extends CacheItem {

    private String key;
    private String url;
    private String path;
    private String version;
    private byte[] data;
    private int size;
    private Map<String, Object> extras;
    private BundleManifest manifest;
    private byte[] sourceBytes;

    public final void setSize(int size) {
        this.size = size;
    }

    public final void setSourceBytes(byte[] sourceBytes) {
        this.sourceBytes = sourceBytes;
    }

    @Override
    public final String getVersion() {
        return this.version;
    }

    public final String getKey() {
        return this.key;
    }

    public final String getUrl() {
        return this.url;
    }

    public final String getPath() {
        return this.path;
    }

    public final byte[] getData() {
        return this.data;
    }

    public final Map<String, Object> getExtras() {
        return this.extras;
    }

    public final BundleManifest getManifest() {
        return this.manifest;
    }

    public final byte[] getSourceBytes() {
        return this.sourceBytes;
    }

    /**
     * Reads the flag from the manifest, so setManifest must be called first; with no manifest the
     * call throws NullPointerException.
     */
    public final boolean isRunInJsThread() {
        return this.manifest.runInJsThread;
    }

    /**
     * False for a null array and for an empty one; sourceBytes is not considered.
     */
    public final boolean hasData() {
        return this.data != null && this.data.length > 0;
    }

    public final void setKey(String key) {
        this.key = key;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final void setPath(String path) {
        this.path = path;
    }

    public final void setVersion(String version) {
        this.version = version;
    }

    public final void setData(byte[] data) {
        this.data = data;
    }

    public final void setExtras(Map<String, Object> extras) {
        this.extras = extras;
    }

    public final void setManifest(BundleManifest manifest) {
        this.manifest = manifest;
    }

}
