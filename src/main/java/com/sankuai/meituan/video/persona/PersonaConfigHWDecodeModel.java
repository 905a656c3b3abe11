package com.sankuai.meituan.video.persona;

import androidx.annotation.Keep;

/**
 * A device's hardware decode capability: the VOD and the live player's limits, uploaded as JSON
 * by KsHwUploadTask and MtHwUploadTask and fetched back by FetchConfigTask.
 */
@Keep
public final class PersonaConfigHWDecodeModel {

    public Config config;

    public PersonaConfigHWDecodeModel(VodHwPlayerConfig vodConfig, LiveHwPlayerConfig liveConfig) {
        config = new Config();
        config.vod = vodConfig;
        config.live = liveConfig;
    }

    @Keep
    public static final class Config {
        public VodHwPlayerConfig vod;
        public LiveHwPlayerConfig live;
    }

    @Keep
    public static final class VodHwPlayerConfig {
        public int vodMaxCnt;
        public int useVod264Hw;
        public int useVod265Hw;
        public int widthLimit264Hw;
        public int heightLimit264Hw;
        public int widthLimit265Hw;
        public int heightLimit265Hw;
    }

    @Keep
    public static final class LiveHwPlayerConfig {
        public int hwMaxCnt;
        public int widthLimit264Hw;
        public int heightLimit264Hw;
        public int widthLimit265Hw;
        public int heightLimit265Hw;
    }
}
