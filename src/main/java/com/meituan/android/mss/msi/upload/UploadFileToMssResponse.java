package com.meituan.android.mss.msi.upload;

import androidx.annotation.Keep;

/**
 * The answer of uploadFileToMss: the task, the file and object name, the upload type, and the
 * stored object's URL (S3-style, or the link of the extra storage).
 */
@Keep
public class UploadFileToMssResponse {

    public String taskId;
    public String filePath;
    public String name;
    public String uploadType;
    public String sThreeUrl;
    public String venusUrl;
}
