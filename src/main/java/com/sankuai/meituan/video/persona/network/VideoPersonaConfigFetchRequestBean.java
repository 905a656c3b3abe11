package com.sankuai.meituan.video.persona.network;

import androidx.annotation.Keep;

/**
 * The body of a persona config fetch request: business, source ("ks" or "mt"), SoC, device
 * model and the capability JSON (empty for a fetch).
 */
@Keep
public class VideoPersonaConfigFetchRequestBean {
    public String business;
    public String source;
    public String soc;
    public String deviceModel;
    public String serverConfig;

    public VideoPersonaConfigFetchRequestBean(String business, String source, String soc, String deviceModel, String serverConfig) {
        this.business = business;
        this.source = source;
        this.soc = soc;
        this.deviceModel = deviceModel;
        this.serverConfig = serverConfig;
    }
}
