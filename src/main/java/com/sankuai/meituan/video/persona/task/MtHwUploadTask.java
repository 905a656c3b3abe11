/*
 * When j.b is true, measures the device's own H.264 and HEVC hardware decoding through
 * CodecCapability. It builds VOD and live configs from the instance counts and maximum sizes, then
 * uploads them with source "mt", the SOC name and Build.MODEL. An exception from any of the four
 * capability queries skips the upload and continues the chain; otherwise proceed runs right after
 * the asynchronous upload call.
 */
package com.sankuai.meituan.video.persona.task;

import android.content.Context;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Size;

import com.dianping.nvnetwork.tunnel.tool.CommonUtils;
import com.hihonor.push.sdk.j;
import com.sankuai.meituan.video.persona.CodecCapability;
import com.sankuai.meituan.video.persona.PersonaConfigHWDecodeModel;
import com.sankuai.meituan.video.persona.PersonaGson;
import com.sankuai.meituan.video.persona.PersonaManager;
import com.sankuai.meituan.video.persona.network.VideoPersonaApi;
import com.sankuai.meituan.video.persona.network.VideoPersonaConfigUploadRequestBean;

/**
 * @brief 采集自研的硬解能力，通过测试用例计算得来
 */
public final class MtHwUploadTask extends PersonaTask {
    public MtHwUploadTask(PersonaManager manager) {
        super(manager);
    }

    @Override
    public void execute() {
        if (!j.b) {
            proceed();
            return;
        }

        Context applicationContext = PersonaManager.getInstance().getContext();
        int h264HardwareDecoderCount;
        int hevcHardwareDecoderCount;
        Size h264MaxResolution;
        Size hevcMaxResolution;
        // All four queries share one try block, so a failure in any of them leaves no partial
        // values; the locals are definitely assigned only after this block.
        try {
            h264HardwareDecoderCount = CodecCapability.getMaxInstanceCount(MediaFormat.MIMETYPE_VIDEO_AVC);
            hevcHardwareDecoderCount = CodecCapability.getMaxInstanceCount(MediaFormat.MIMETYPE_VIDEO_HEVC);

            h264MaxResolution = CodecCapability.getMaxResolution(MediaFormat.MIMETYPE_VIDEO_AVC);
            hevcMaxResolution = CodecCapability.getMaxResolution(MediaFormat.MIMETYPE_VIDEO_HEVC);
        } catch (Exception e) {
            proceed();
            return;
        }

        PersonaConfigHWDecodeModel.VodHwPlayerConfig vodConfig = new PersonaConfigHWDecodeModel.VodHwPlayerConfig();
        PersonaConfigHWDecodeModel.LiveHwPlayerConfig liveConfig = new PersonaConfigHWDecodeModel.LiveHwPlayerConfig();

        // Both configs take the larger of the two instance counts. For example, 3 H.264 and 2 HEVC
        // instances give vodMaxCnt and hwMaxCnt of 3.
        vodConfig.vodMaxCnt = Math.max(hevcHardwareDecoderCount, h264HardwareDecoderCount);
        // A use flag is 1 when at least one instance is reported and 0 when the count is 0.
        vodConfig.useVod264Hw = h264HardwareDecoderCount > 0 ? 1 : 0;
        // Width and height limits are copied unchanged from the maximum Size; for example,
        // 3840x2160 gives a width of 3840 and a height of 2160. The live config carries the same
        // limits but has no use flags.
        vodConfig.heightLimit264Hw = h264MaxResolution.getHeight();
        vodConfig.heightLimit265Hw = hevcMaxResolution.getHeight();
        vodConfig.useVod265Hw = hevcHardwareDecoderCount > 0 ? 1 : 0;
        vodConfig.widthLimit264Hw = h264MaxResolution.getWidth();
        vodConfig.widthLimit265Hw = hevcMaxResolution.getWidth();
        liveConfig.hwMaxCnt = Math.max(hevcHardwareDecoderCount, h264HardwareDecoderCount);
        liveConfig.heightLimit264Hw = h264MaxResolution.getHeight();
        liveConfig.heightLimit265Hw = hevcMaxResolution.getHeight();
        liveConfig.widthLimit264Hw = h264MaxResolution.getWidth();
        liveConfig.widthLimit265Hw = hevcMaxResolution.getWidth();

        final PersonaConfigHWDecodeModel model = new PersonaConfigHWDecodeModel(vodConfig, liveConfig);

        String socInfo = CommonUtils.getSocName(applicationContext);
        CommonUtils.logDeviceModel();
        String deviceModel = Build.MODEL;
        String serverConfig = PersonaGson.gson.toJson(model);
        // 发起请求
        VideoPersonaConfigUploadRequestBean uploadRequestBean = new VideoPersonaConfigUploadRequestBean(
                "vod",
                "mt",
                socInfo,
                deviceModel,
                serverConfig);
        VideoPersonaApi.uploadPersonaConfig(uploadRequestBean);

        proceed();

    }
}
