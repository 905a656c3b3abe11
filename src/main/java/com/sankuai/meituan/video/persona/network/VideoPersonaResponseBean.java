/*
 * Gson shape of the persona server response. FetchConfigTask reads data.deviceInfo.rawData and
 * parses it a second time into a PersonaConfigHWDecodeModel.
 */
package com.sankuai.meituan.video.persona.network;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * 视频手机型号设备数据管理后响应
 */
@Keep
public class VideoPersonaResponseBean {
    @SerializedName("code")
    public int code;

    @SerializedName("message")
    public String message;

    @SerializedName("status")
    public String status;

    @SerializedName("data")
    public ResponseData data;

    public static final class ResponseData {
        @SerializedName("cellarKey")
        public String cellarKey;

        @SerializedName("deviceInfo")
        public DeviceInfo deviceInfo;
    }

    public static final class DeviceInfo {
        @SerializedName("time")
        public String time;

        /**
         * Mapped to the JSON key "data" but named rawData in Java; it holds a nested JSON document
         * as a string.
         */
        @SerializedName("data")
        public String rawData;

        @SerializedName("source")
        public String source;
    }
}
