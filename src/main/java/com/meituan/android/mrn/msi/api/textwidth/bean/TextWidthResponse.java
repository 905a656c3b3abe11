package com.meituan.android.mrn.msi.api.textwidth.bean;

import androidx.annotation.Keep;

import java.util.List;
import java.util.Map;

/**
 * Sizes in DIP of each measured string, per group of the request.
 */
@Keep
public class TextWidthResponse {
    public List<ContentResult> contentResult;

    @Keep
    public static class ContentResult {
        public String type;
        public Map<String, TextInfo> textInfo;
    }

    @Keep
    public static class TextInfo {
        public float width;
        public float height;
        public float lastLineWidth;
        public List<String> line;
    }
}
