package com.meituan.android.neohybrid.core.config;

import java.util.HashMap;
import java.util.Map;

/**
 * Settings of one hybrid page: the url to load, its scene, and the nsf prefetch and loading
 * settings a host fills in before the page opens.
 */
public class NeoConfig {

    private String url;
    private String scene;
    private final NsfConfig nsfConfig = new NsfConfig();
    private final LoadingConfig loadingConfig = new LoadingConfig();
    private final Map<String, Object> pluginConfig = new HashMap<>();

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    /**
     * The tag logs of this page carry: its scene.
     */
    public String getTag() {
        return scene;
    }

    public NsfConfig getNsfConfig() {
        return nsfConfig;
    }

    public LoadingConfig getLoadingConfig() {
        return loadingConfig;
    }

    /**
     * The page's plugin settings, by plugin name.
     */
    public Map<String, Object> getPluginConfig() {
        return pluginConfig;
    }

    /**
     * The nsf request a page prefetches: its url and parameters.
     */
    public static class NsfConfig {
        private String nsfUrl;
        private Map<String, Object> nsfParams;

        public String getNsfUrl() {
            return nsfUrl;
        }

        public void setNsfUrl(String nsfUrl) {
            this.nsfUrl = nsfUrl;
        }

        public Map<String, Object> getNsfParams() {
            return nsfParams;
        }

        public void setNsfParams(Map<String, Object> nsfParams) {
            this.nsfParams = nsfParams;
        }
    }

    /**
     * Whether a loading view covers the page, and for how long at most (ms).
     */
    public static class LoadingConfig {
        private boolean loadingEnabled;
        private long loadingDuration = 5000;

        public boolean isLoadingEnabled() {
            return loadingEnabled;
        }

        public void enableLoading() {
            this.loadingEnabled = true;
        }

        public long getLoadingDuration() {
            return loadingDuration;
        }

        public void setLoadingDuration(long loadingDuration) {
            this.loadingDuration = loadingDuration;
        }
    }
}
