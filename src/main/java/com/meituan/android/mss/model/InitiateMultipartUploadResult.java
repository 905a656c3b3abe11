package com.meituan.android.mss.model;

/**
 * The answer to starting a multipart upload.
 */
public class InitiateMultipartUploadResult {
    public String Bucket;
    public String Key;
    public String UploadId;
}
