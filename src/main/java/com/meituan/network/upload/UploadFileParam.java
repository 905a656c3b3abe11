package com.meituan.network.upload;

import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Arguments of the MSI "uploadFile" API: the file goes as the multipart part "name", with the
 * form fields beside it.
 */
public class UploadFileParam {
    public String url;
    public String filePath;
    public String name;
    public Map<String, String> header;
    public Map<String, String> formData;
    public int timeout;
    public JsonObject _mt;
}
