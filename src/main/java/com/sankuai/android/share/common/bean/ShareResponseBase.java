package com.sankuai.android.share.common.bean;

import com.sankuai.meituan.retrofit2.Response;

/**
 * What a share request came back with: the response, or the throwable that ended it.
 */
public class ShareResponseBase {
    public Response<?> response;
    public Throwable throwable;
}
