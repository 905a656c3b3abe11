/*
 * Resolves a caller-supplied path to the container's real file path through the context's file
 * provider, and reports the result through the context's success or error callback.
 */
package com.meituan.msi.api.convert;

import android.text.TextUtils;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.api.MSIError;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.provider.ContainerFileProvider;

public class PathConvertApi implements IMsiApi {

    private static final int ERROR_CODE_FILE_NO_EXISTS = 20001;

    @MsiApiMethod(name = "pathConvert", request = PathConvertParam.class, response = PathConvertResponse.class)
    public void pathConvert(PathConvertParam param, final MsiContext msiContext) {
        ContainerFileProvider fileProvider = msiContext.getFileProvider();
        String path = param.path;
        PathConvertResponse response = new PathConvertResponse();
        String realPath = fileProvider.getRealPath(path);
        // TextUtils.isEmpty treats both null and an empty string as no result, so either one leads
        // to the error branch rather than a success with a blank path.
        if (!TextUtils.isEmpty(realPath)) {
            response.convertedPath = realPath;
            msiContext.onSuccess(response);
        } else {
            msiContext.onError(500, "real path is not exist", MSIError.getGeneralError(ERROR_CODE_FILE_NO_EXISTS));
        }
    }
}
