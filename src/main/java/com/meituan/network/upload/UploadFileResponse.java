package com.meituan.network.upload;

/**
 * The answer of "uploadFile": the HTTP status and the body as text.
 */
public class UploadFileResponse {
    public int statusCode;
    public String data;
}
