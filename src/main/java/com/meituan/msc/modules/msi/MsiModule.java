package com.meituan.msc.modules.msi;

import com.meituan.msc.modules.api.msi.MsiApisManager;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msi.ApiPortal;
import com.meituan.msi.bean.StringRequestData;

/**
 * 运行时的 MSI 模块：包加载后准备 ApiPortal，逻辑层的 API 调用经它分发到 MSI 的各个 API
 */
public class MsiModule {
    private final MsiApisManager apisManager;

    public MsiModule(MSCEngine engine) {
        this.apisManager = engine.msiApi;
    }

    public void prepare() {
        apisManager.buildApiPortal();
    }

    public MsiApisManager getApisManager() {
        return apisManager;
    }

    /** 同步调用一个 API，返回 MSI 的 JSON 结果 */
    public String invoke(StringRequestData requestData) {
        ApiPortal portal = apisManager.buildApiPortal();
        return portal.invoke(requestData);
    }
}
