/*
 * When j.a is true, reads a JSON config map from the azeroth.xml preferences and extracts VOD and
 * live hardware decode settings from its ksvodplayer and ksliveplayer entries. It uploads them
 * with source "ks", the SOC name and Build.MODEL. Every path calls proceed exactly once: early
 * when the flag is off or the map is empty, otherwise after the try block, whether or not it
 * threw.
 */
package com.sankuai.meituan.video.persona.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.dianping.nvnetwork.tunnel.tool.CommonUtils;
import com.hihonor.push.sdk.j;
import com.sankuai.meituan.video.persona.PersonaConfigHWDecodeModel;
import com.sankuai.meituan.video.persona.PersonaGson;
import com.sankuai.meituan.video.persona.PersonaManager;
import com.sankuai.meituan.video.persona.network.VideoPersonaApi;
import com.sankuai.meituan.video.persona.network.VideoPersonaConfigUploadRequestBean;

import java.util.Objects;

import org.json.JSONObject;

/**
 * @brief
 * 采集快手的硬解能力，从kswitch中通过SOC覆盖资料读取
 */
public final class KsHwUploadTask extends PersonaTask {
    public KsHwUploadTask(PersonaManager manager) {
        super(manager);
    }

    @Override
    public void execute() {
        if (!j.a) {
            proceed();
            return;
        }

        Context applicationContext = PersonaManager.getInstance().getContext();

        try {
            // 读取厂商覆盖配置
            SharedPreferences sharedPreferences = applicationContext.getSharedPreferences("azeroth.xml", Context.MODE_PRIVATE);
            String configMapStr = sharedPreferences.getString("KEY_SDK_CONFIG_MAP", "");
            if (TextUtils.isEmpty(configMapStr)) {
                proceed();
                return;
            }
            // Each player entry in the map is itself a JSON string, so it is parsed a second time
            // before its config object is read.
            JSONObject configMap = new JSONObject(configMapStr);

            // 点播硬解能力解析
            String ksVodPlayerAbility = configMap.optString("ksvodplayer");
            JSONObject ksVodPlayerConfig = new JSONObject(ksVodPlayerAbility).optJSONObject("config");
            // requireNonNull turns a missing config object into an exception; the catch below
            // absorbs it, so nothing is uploaded.
            String vodConfigStr = Objects.requireNonNull(ksVodPlayerConfig).optString("vodHWCodecConfig", "");

            // 直播硬解能力解析
            String ksLivePlayerAbility = configMap.optString("ksliveplayer");
            JSONObject ksLivePlayerConfig = new JSONObject(ksLivePlayerAbility).optJSONObject("config");
            String liveConfigStr = Objects.requireNonNull(ksLivePlayerConfig).optString("benchmarkHwConfig", "");

            // 转换硬解能力消息体
            PersonaConfigHWDecodeModel.VodHwPlayerConfig vodConfig = PersonaGson.gson.fromJson(vodConfigStr, PersonaConfigHWDecodeModel.VodHwPlayerConfig.class);
            PersonaConfigHWDecodeModel.LiveHwPlayerConfig liveConfig = PersonaGson.gson.fromJson(liveConfigStr, PersonaConfigHWDecodeModel.LiveHwPlayerConfig.class);

            PersonaConfigHWDecodeModel liveModel = new PersonaConfigHWDecodeModel(vodConfig, liveConfig);
            String socInfo = CommonUtils.getSocName(applicationContext);
            CommonUtils.logDeviceModel();
            String deviceModel = Build.MODEL;
            String serverConfig = PersonaGson.gson.toJson(liveModel);
            // 发起请求
            VideoPersonaConfigUploadRequestBean uploadRequestBean = new VideoPersonaConfigUploadRequestBean(
                    "vod",
                    "ks",
                    socInfo,
                    deviceModel,
                    serverConfig);
            // The upload is asynchronous, so the proceed below runs before the server replies.
            VideoPersonaApi.uploadPersonaConfig(uploadRequestBean);
        } catch (Exception e) {
        }

        proceed();
    }

}
