/*
 * Its six fields share their names with the keys that MeituanFetcher.getParams fills, where
 * appName and appVersion may be absent.
 */
package com.meituan.android.mtc.api.request;

import androidx.annotation.Keep;

import com.meituan.android.mtc.api.framework.payload.MTCBasePayload;

/**
 * Answer of getPublicParams: the app's common request parameters.
 */
@Keep
public class MTCRequestCommonParamsPayload extends MTCBasePayload {

    public String uuid;
    public String appName;
    public String appVersion;
    public String platform;
    public String osVersion;
    public String deviceModel;
}
