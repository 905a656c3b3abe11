package com.sankuai.meituan.common.net.request;

import java.util.HashMap;

/**
 * A request queued under the network controller.
 */
public class Request implements RequestInfo {

    private final String url;
    private final HashMap<String, Object> tags = new HashMap<>();

    public Request(String url) {
        this.url = url;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public HashMap<String, Object> getTags() {
        return tags;
    }
}
