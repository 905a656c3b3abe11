/*
 * When the A/B config is enabled, asks the server for the decode config that matches the current
 * source, SOC name and device model. It parses the JSON string in the response into a
 * PersonaConfigHWDecodeModel and stores it in PersonaHwConfigStore. If the config is disabled, the
 * chain continues at once; otherwise it continues only when the request callback fires, whether
 * the result is success, a parse error or a failure.
 */
package com.sankuai.meituan.video.persona.task;

import android.content.Context;
import android.os.Build;

import com.dianping.nvnetwork.tunnel.tool.CommonUtils;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.Callback;
import com.sankuai.meituan.video.persona.PersonaAbTestConfig;
import com.sankuai.meituan.video.persona.PersonaConfigHWDecodeModel;
import com.sankuai.meituan.video.persona.PersonaGson;
import com.sankuai.meituan.video.persona.PersonaHwConfigStore;
import com.sankuai.meituan.video.persona.PersonaManager;
import com.sankuai.meituan.video.persona.network.VideoPersonaApi;
import com.sankuai.meituan.video.persona.network.VideoPersonaConfigFetchRequestBean;
import com.sankuai.meituan.video.persona.network.VideoPersonaResponseBean;

import java.util.Objects;

public final class FetchConfigTask extends PersonaTask {

    public FetchConfigTask(PersonaManager manager) {
        super(manager);
    }

    @Override
    public void execute() {
        // 不使能测试抓取不用抓取
        if (!PersonaAbTestConfig.getInstance().isEnabled()) {
            proceed();
            return;
        }
        // 获得抓取source,当前abtest为此用户上报的硬解能力云端做的覆盖配置
        String source = PersonaAbTestConfig.getInstance().getSource();
        Context applicationContext = PersonaManager.getInstance().getContext();
        // 发起拉取云端配置请求
        String socInfo = CommonUtils.getSocName(applicationContext);
        CommonUtils.logDeviceModel();
        String deviceModel = Build.MODEL;
        // The first argument is fixed to "vod" and the last to an empty string, and source is "ks"
        // or "mt" as loaded by PersonaAbTestConfig.
        VideoPersonaConfigFetchRequestBean fetchRequestBean = new VideoPersonaConfigFetchRequestBean(
                "vod",
                source,
                socInfo,
                deviceModel,
                "");
        VideoPersonaApi.fetchPersonaConfig(fetchRequestBean, new Callback<VideoPersonaResponseBean>() {
            @Override
            public void onResponse(Call<VideoPersonaResponseBean> call, Response<VideoPersonaResponseBean> response) {
                Objects.toString(response);
                // A null anywhere along response.body().data.deviceInfo.rawData throws inside this
                // try, so a missing body or field is caught and only skips storing the model.
                try {
                    // 解析数据
                    PersonaConfigHWDecodeModel model = PersonaGson.gson.fromJson(response.body().data.deviceInfo.rawData, PersonaConfigHWDecodeModel.class);
                    // 简单校验数据
                    if (model != null && model.config != null) {
                        // Only a model with a non-null config is stored, so a rejected response
                        // leaves any previously stored model in place.
                        PersonaHwConfigStore.getInstance().setModel(model);
                    }
                } catch (Exception e) {
                    e.toString();
                } finally {
                    // finally makes proceed run once for each successful response, even when
                    // parsing throws.
                    proceed();
                }
            }

            @Override
            public void onFailure(Call<VideoPersonaResponseBean> call, Throwable throwable) {
                throwable.toString();
                // 往后走确实不影响什么
                proceed();
            }
        });
    }
}
