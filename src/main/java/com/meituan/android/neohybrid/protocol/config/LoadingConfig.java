package com.meituan.android.neohybrid.protocol.config;

import android.os.Parcel;
import android.view.View;


/**
 * The loading plugin: whether and how a loading view covers the page, for how long at most (ms), and what happens on timeout.
 */
public class LoadingConfig extends BasePluginConfig {

    @Bean("loading_type")
    private String loadingType = "loading_default";

    @Bean("loading_text")
    private String loadingText;

    @Bean(defNumBool = 1, value = "loading_visible")
    private boolean loadingVisible = true;

    @Bean(defNumBool = 0, value = "loading_container_visible")
    private boolean containerVisible;

    @Bean("loading_duration")
    private long loadingDuration = 5000;

    @Bean("loading_timeout_action")
    private String loadingTimeoutAction;

    @Bean("loading_timeout_hidden_toast")
    private String loadingTimeoutHiddenToast;

    public String getLoadingType() {
        return loadingType;
    }

    public String getLoadingText() {
        return loadingText;
    }

    public boolean isLoadingVisible() {
        return loadingVisible;
    }

    public long getLoadingDuration() {
        return loadingDuration;
    }

    public String getLoadingTimeoutAction() {
        return loadingTimeoutAction;
    }

    public String getLoadingTimeoutHiddenToast() {
        return loadingTimeoutHiddenToast;
    }

    /**
     * The visibility of the page's view while loading: VISIBLE when configured so, else INVISIBLE.
     */
    public int isLoadingContainerVisible() {
        return containerVisible ? View.VISIBLE : View.INVISIBLE;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(loadingType);
        dest.writeString(loadingText);
        dest.writeInt(loadingVisible ? 1 : 0);
        dest.writeInt(containerVisible ? 1 : 0);
        dest.writeLong(loadingDuration);
        dest.writeString(loadingTimeoutAction);
        dest.writeString(loadingTimeoutHiddenToast);
    }
}
