package com.meituan.android.mss.msi.upload;

import androidx.annotation.Keep;

/**
 * The progress event of an upload task (onMssProgressUpdate).
 */
@Keep
public class MssUploadProcessMsiEvent {

    public String taskId;
    public long totalBytesSent;
    public long totalBytesExpectedToSend;
    public double progress;
}
