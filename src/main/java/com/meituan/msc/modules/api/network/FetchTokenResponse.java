/*
 * Data holder MSI returns from getBackgroundFetchData; RequestPrefetchApi fills only fetchedData,
 * url, path and timeStamp.
 */
package com.meituan.msc.modules.api.network;

/**
 * 预拉取到的数据：响应文本、地址、时间与页面信息
 */
public class FetchTokenResponse {
    public String fetchedData;
    public String url;
    public long timeStamp;
    public String path;
    public String query;
    public int scene;
}
