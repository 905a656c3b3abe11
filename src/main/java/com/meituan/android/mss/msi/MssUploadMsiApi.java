/*
 * Exposes MSS uploads to MSI as the uploadFileToMss, abortUploadTask and onMssProgressUpdate
 * methods, and tells MSI which permission an upload needs. An upload is checked for auth data, a
 * page context, an existing file and a taskId from the inner arguments, in that order, and the
 * first miss ends at the callback's onFail. A passing call gets a cached or new MssClient from
 * UploadTaskManager and enqueues an UploadTask whose MssUploadProgressListener sends progress and
 * the result back to the same MsiContext.
 */
package com.meituan.android.mss.msi;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.WorkerThread;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meituan.android.mss.MssClient;
import com.meituan.android.mss.msi.upload.MssUploadProcessMsiEvent;
import com.meituan.android.mss.msi.upload.UploadCallback;
import com.meituan.android.mss.msi.upload.UploadFileToMssParam;
import com.meituan.android.mss.msi.upload.UploadFileToMssResponse;
import com.meituan.android.mss.msi.upload.UploadTask;
import com.meituan.android.mss.msi.upload.UploadTaskManager;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.api.IMsiPermissionRequest;
import com.meituan.msi.api.MSIError;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.provider.ContainerFileProvider;
import com.meituan.msi.util.MsiGrayscaleConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * mss在msi的对外调用
 */
@Keep
public class MssUploadMsiApi implements IMsiApi, IMsiPermissionRequest {
    /**
     * 进度更新回调
     */
    public static final String EVENT_UPLOAD_FILE_PROGRESS_UPDATE = "onMssProgressUpdate";
    public static final String MSI_FILE_SCHEME = "msifile";
    public static final String FILE_ABS_SCHEME = "/";
    /**
     * Matched case-insensitively against the path's URI scheme; a match lets requirePermissions
     * skip Storage.read, but only while the grayscale switch is on.
     */
    private static final List<String> schemesNotNeedPermission = new ArrayList(Arrays.asList(MSI_FILE_SCHEME, "mscfile"));
    /**
     * Minimum gap in milliseconds between progress events from MssUploadProgressListener; the
     * event where progress equals max is sent regardless.
     */
    public static final int PROGRESS_DISPATCH_DURATION = 100;
    /**
     * 参数，msi-file相关参数异常
     */
    private static final int ERROR_MSG_PARAMS_ERROR_FILE_NOT_EXIST_EXCEPTION = 20001;
    /**
     * 业务方参数必填项缺省
     */
    private static final int ERROR_CODE_LACK_AUTH_PARAMS_EXCEPTION = 20002;
    /**
     * 参数，taskId不合法
     */
    private static final int ERROR_MSG_PARAMS_ERROR_TASK_ID_NOT_EXIST_EXCEPTION = 20003;

    /**
     * 其他未知报错
     */
    private static final int ERROR_UPLOAD_FILE_EXCEPTION = 20005;
    /**
     * While MsiGrayscaleConfig.shouldExecNewCode returns false for this key, every upload asks for
     * Storage.read whatever its path.
     */
    private static String HORN_MSI_SKIP_EXTERNAL_STORAGE_READ_PERMISSION = "1230200_88610817_skip_external_storage_read_permission";

    @MsiApiMethod(name = "uploadFileToMss", request = UploadFileToMssParam.class, response = UploadFileToMssResponse.class, scope = "mss")
    public void uploadFileToMss(UploadFileToMssParam params, MsiContext context) {
        uploadFileToMss(context, params, new MsiUploadCallback(context));
    }

    /**
     * msi access permission request.
     *
     * @param apiName The name of the API.
     * @param args    The argument object passed to the API method call.
     * @return String array of permissions to be requested.
     * <p>
     * Return null if no extra permissions needed.
     * Return "Storage.read" for an upload whose file path needs a storage permission.
     */
    @Nullable
    @Override
    public String[] requirePermissions(String apiName, Object args) {
        // 实现了 IMsiPermissionRequest, 才可以用来判定权限
        if (args instanceof UploadFileToMssParam) {
            UploadFileToMssParam param = (UploadFileToMssParam) args;
            // 除去msiFile暂不需要权限的文件
            if (needPermission(param.filePath) || !MsiGrayscaleConfig.shouldExecNewCode(HORN_MSI_SKIP_EXTERNAL_STORAGE_READ_PERMISSION)) {
                return new String[]{"Storage.read"};
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    private boolean needPermission(String path) {
        String pathScheme = Uri.parse(path).getScheme();
        if (pathScheme == null) {
            return true;
        }
        for (String scheme : schemesNotNeedPermission) {
            if (scheme.equalsIgnoreCase(pathScheme)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 上传进度事件的声明
     */
    @MsiApiMethod(name = EVENT_UPLOAD_FILE_PROGRESS_UPDATE, isCallback = true, response = MssUploadProcessMsiEvent.class, scope = "mss")
    public void onUploadProgressUpdateEvent(MsiContext context) {
    }

    /**
     * Does all checks and client setup on the calling thread; the upload itself runs later on the
     * manager's single upload thread. Failure codes: 1407 for missing auth data, 1405 without a
     * page context, 400 for a missing file or taskId.
     */
    @WorkerThread
    public void uploadFileToMss(MsiContext context, UploadFileToMssParam params, UploadCallback<UploadFileToMssResponse> callback) {
        // When both authUrl and stsAuthData are present, authUrl wins below.
        if (params == null || (TextUtils.isEmpty(params.authUrl) && params.stsAuthData == null)) {
            callback.onFail(1407, "缺少鉴权相关参数", MSIError.getGeneralError(29999));
            return;
        }

        Context activity = context.getActivity();
        Context appContext = activity != null ? activity.getApplicationContext() : null;
        if (activity == null || appContext == null) {
            callback.onFail(1405, "获取页面context错误", MSIError.getIgnoreError(58999));
            return;
        }

        MssClient client;
        if (!TextUtils.isEmpty(params.authUrl)) {
            Map<String, String> authHeader = castParamsToMap(params.authHeader);
            client = UploadTaskManager.getInstance().getOrCreateMss(appContext, params.bizId, params.bucket, params.authUrl, authHeader, callback);
        } else if (params.stsAuthData != null) {
            client = UploadTaskManager.getInstance().getOrCreateStsMss(appContext, params.bizId, params.bucket, params.stsAuthData);
        } else {
            callback.onFail(1407, "缺少鉴权相关参数", MSIError.getGeneralError(ERROR_CODE_LACK_AUTH_PARAMS_EXCEPTION));
            return;
        }
        // The client may be a cached one shared with other uploads on the same bucket and auth
        // data, so this host stays set for them.
        if (!TextUtils.isEmpty(params.customHost)) {
            client.setCustomHost(params.customHost);
        }
        // setOnline is static, so the latest call applies to every client.
        MssClient.setOnline(params.isOnline);

        ContainerFileProvider fileProvider = context.getFileProvider();
        // A path starting with / is used as is; anything else, such as an msifile URI, goes
        // through the container file provider, and a null result becomes an empty path that fails
        // the exists check.
        String realPath = params.filePath.startsWith(FILE_ABS_SCHEME) ? params.filePath : fileProvider.getRealPath(params.filePath);
        File file = new File(realPath == null ? "" : realPath);
        if (!file.exists()) {
            MSIError msiError = MSIError.getGeneralError(ERROR_MSG_PARAMS_ERROR_FILE_NOT_EXIST_EXCEPTION);
            callback.onFail(400, "文件不存在", msiError);
            return;
        }
        // The same taskId keys the upload queue, the progress events and abortUploadTask.
        final String taskId = getTaskIdFromContext(context);
        if (taskId == null) {
            //taskId通过msi注入，不存在代表调用异常
            MSIError msiError = MSIError.getGeneralError(ERROR_MSG_PARAMS_ERROR_TASK_ID_NOT_EXIST_EXCEPTION);
            callback.onFail(400, "taskId不存在", msiError);
            return;
        }
        UploadTask task = new UploadTask(taskId, file, params.name, calculateUploadType(file, params.multiUploadThreshold, params.partSize), params.resumeDataEnable);
        task.setBucket(params.bucket);
        task.setClient(client);

        UploadTaskManager.getInstance().enqueueUpload(task, new MssUploadProgressListener(taskId, context, callback));
    }

    /**
     * Compares whole megabytes, truncated, with the threshold: with a threshold of 10, a 10.9 MB
     * file counts as 10, which is not greater, so SAMPLE; an 11 MB file is MULTIPART.
     */
    private UploadTask.UploadType calculateUploadType(@NotNull File file, int multiUploadThreshold, int partSize) {
        UploadTask.UploadType type;
        if(file.length() / 1024 / 1024 > multiUploadThreshold) {
            type = UploadTask.UploadType.MULTIPART;
            type.partSize = partSize;
        } else {
            type = UploadTask.UploadType.SAMPLE;
        }
        return type;
    }

    @Nullable
    private Map<String, String> castParamsToMap(@Nullable Object object) {
        if (object == null) {
            return null;
        }
        if (!(object instanceof Map)) {
            return null;
        }
        return (Map<String, String>) object;
    }

    @Nullable
    private String getTaskIdFromContext(@NotNull MsiContext context) {
        JsonObject inpuObj = context.getInnerArgs();
        if (inpuObj == null) {
            return null;
        }
        JsonElement taskIdObj = inpuObj.get("taskId");
        if (taskIdObj == null) {
            return null;
        }
        return taskIdObj.getAsString();
    }

    @MsiApiMethod(name = "abortUploadTask", scope = "mss")
    public void abortUploadTask(MsiContext context) {
        try {
            String taskId = getTaskIdFromContext(context);
            if (taskId != null) {
                UploadTaskManager.getInstance().abortTask(taskId);
                context.onSuccess(null);
            } else {
                context.onError(1407, "taskId不存在");
            }
        } catch (Exception e) {
            context.onError(1405, "客户端终止任务中兜底错误");
        }
    }
}
