/*
 * Returns the file protocol string from the engine's FileProtocolService, both as the method
 * result and through context.onSuccess.
 */
package com.meituan.msc.modules.api.msi.api;

import com.meituan.msc.lib.interfaces.FileProtocolService;
import com.meituan.msc.modules.api.msi.MSCApi;
import com.meituan.msi.annotations.MsiApiEnv;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.annotations.MsiSupport;
import com.meituan.msi.api.MSIError;
import com.meituan.msi.bean.MsiContext;

/**
 * 文件协议相关接口
 */
@MsiApiEnv(name = "msc")
public class FileApi extends MSCApi {
    @MsiApiMethod(name = "getFileProtocol", response = FileProtocolResponse.class)
    public FileProtocolResponse getFileProtocol(MsiContext context) {
        // Without an engine, the call reports error 800000500 through getIgnoreError and returns
        // null, so the service lookup is never reached.
        if (getEngine() == null) {
            context.onError("runtime is null", MSIError.getIgnoreError(800000500));
            return null;
        }
        FileProtocolResponse response = new FileProtocolResponse();
        response.fileProtocol = getEngineService(FileProtocolService.class).getFileProtocol();
        context.onSuccess(response);
        return response;
    }

    @MsiSupport
    public static class FileProtocolResponse {
        public String fileProtocol;
    }
}
