package com.meituan.network.download;

/**
 * The answer of "downloadFile": the HTTP status and the saved file.
 */
public class DownloadFileResponse {
    public int statusCode;
    public String tempFilePath;
    public String filePath;
}
