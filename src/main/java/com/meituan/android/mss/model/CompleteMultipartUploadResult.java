package com.meituan.android.mss.model;

/**
 * The answer to completing a multipart upload.
 */
public class CompleteMultipartUploadResult {
    public String Location;
    public String Bucket;
    public String Key;
    public String ETag;
}
