/*
 * Holds a request's url, with labels and tags that start empty and are returned as the same
 * objects, so callers fill them in place.
 */
package com.sankuai.meituan.common.net.request;

import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A request queued under the network controller.
 */
public class Request implements RequestInfo {

    private final String url;
    private final List<String> labels = new ArrayList<>();
    private final HashMap<String, Object> tags = new HashMap<>();

    public Request(String url) {
        this.url = url;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public Uri getUri() {
        // Parsed anew on each call; a null url gives null instead of being handed to Uri.parse.
        return url == null ? null : Uri.parse(url);
    }

    @Override
    public List<String> getLabels() {
        return labels;
    }

    @Override
    public HashMap<String, Object> getTags() {
        return tags;
    }
}
