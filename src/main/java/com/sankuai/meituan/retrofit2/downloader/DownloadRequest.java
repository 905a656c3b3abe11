/*
 * Holds one download's description: the source URL, the target file, whether to resume, and an id
 * computed from the URL and the file's absolute path. The URL, file, id and resume flag are final.
 * Headers and tags stay mutable through the stored collections their getters return. networkType
 * and business are public fields that callers set after construction.
 */
package com.sankuai.meituan.retrofit2.downloader;

import androidx.annotation.NonNull;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class DownloadRequest {
    private final String url;
    private final File file;
    private final int id;
    private final LinkedHashMap headers = new LinkedHashMap();
    public final boolean enableBreakPoint;
    public int networkType;
    public String business;

    @Override
    public final String toString() {
        return "Request{url='" + url + "', file=" + file + ", id=" + id + ", " +
                "headers=" + headers + ", enableBreakPoint=" + enableBreakPoint + ", networkType=" + NetworkTypes.getNetworkTypeName
                (networkType) + ", forceDownload=" + false + ", business='" + business + "'}";
    }

    private ArrayList<String> tags;

    public DownloadRequest(String url, File file, boolean enableBreakPoint) {
        this.tags = new ArrayList();
        this.url = url;
        this.file = file;
        // The int arithmetic wraps silently on overflow. The id depends only on the URL and the
        // absolute path, so two requests for the same URL and the same file always share an id.
        this.id = url.hashCode() * 31 + file.getAbsolutePath().hashCode();
        this.enableBreakPoint = enableBreakPoint;
    }

    public final DownloadRequest addTag(@NonNull String tag) {
        this.tags.add(tag);

        return this;
    }

    @NonNull
    public final File getFile() {
        return this.file;
    }

    @NonNull
    public final List<String> getTags() {
        // Returns the stored list itself, so tags added through it are seen when DownloadTask
        // builds the request.
        return this.tags;
    }

    @NonNull
    public final Map<String, String> getHeaders() {
        // Returns the stored map itself; headers put into it are read when DownloadTask builds the
        // request.
        return this.headers;
    }

    public final int getId() {
        return this.id;
    }

    @NonNull
    public final String getUrl() {
        return this.url;
    }
}
