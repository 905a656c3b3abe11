package com.meituan.android.mss.upload;

import com.meituan.android.mss.ProgressCallback;

/**
 * What to upload where: the bucket, the object key and, for multipart uploads, the part size
 * in bytes (the MSI upload turns its MB setting into bytes); a progress listener may follow the upload.
 */
public class UploadRequest {

    public final String bucket;
    public final String key;
    public final int partSizeUnitMb;
    public ProgressCallback progressListener;

    public UploadRequest(String bucket, String key) {
        this(bucket, key, 0);
    }

    public UploadRequest(String bucket, String key, int partSizeUnitMb) {
        this.bucket = bucket;
        this.key = key;
        this.partSizeUnitMb = partSizeUnitMb;
    }
}
