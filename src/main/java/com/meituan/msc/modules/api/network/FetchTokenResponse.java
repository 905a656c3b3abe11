package com.meituan.msc.modules.api.network;

public class FetchTokenResponse {
    public Object fetchedData;

    public Object url;

    public Object timeStamp;

    public Object path;

    public Object query;

    public Object scene;
}
