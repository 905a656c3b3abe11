package com.meituan.network.download;

import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Arguments of the MSI "downloadFile" API; filePath is where to save (a temp file by default).
 */
public class DownloadFileParam {
    public String url;
    public Map<String, String> header;
    public String filePath;
    public int timeout;
    public JsonObject _mt;
}
