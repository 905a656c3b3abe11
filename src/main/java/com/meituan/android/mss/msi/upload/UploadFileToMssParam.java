package com.meituan.android.mss.msi.upload;

import androidx.annotation.Keep;

/**
 * Arguments of the MSI call uploadFileToMss: the file, the object name, the bucket and business,
 * how to sign (an auth URL with its headers, or STS keys), an optional storage host, and the
 * multipart settings.
 */
@Keep
public class UploadFileToMssParam {

    public String filePath;
    public String name;
    public String bucket;
    public String bizId;
    public String authUrl;
    public Object authHeader;
    public StsAuthData stsAuthData;
    public String customHost;
    public boolean isOnline = true;
    /** Files larger than this (MB) are uploaded in parts. */
    public int multiUploadThreshold;
    /** The part size (MB) of multipart uploads. */
    public int partSize;
    public boolean resumeDataEnable;

    /** Temporary storage keys the business already holds. */
    @Keep
    public static class StsAuthData {
        public String ak;
        public String sk;
        public String token;
    }
}
