package com.dianping.titans.offline.entity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * One resource of an offline package: the file that serves a url, with its mime type and headers.
 */
public class OfflineRuleItem {

    private final File file;
    private final String mime;
    private final Map<String, String> headers;

    public OfflineRuleItem(File file, String mime, Map<String, String> headers) {
        this.file = file;
        this.mime = mime;
        this.headers = headers;
    }

    /**
     * A new stream of the resource, or null when its file is gone.
     */
    public InputStream getResourceStream() {
        try {
            return file != null && file.isFile() ? new FileInputStream(file) : null;
        } catch (IOException e) {
            return null;
        }
    }

    public String getMime() {
        return mime;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }
}
