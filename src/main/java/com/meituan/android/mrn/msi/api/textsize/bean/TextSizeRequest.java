package com.meituan.android.mrn.msi.api.textsize.bean;

import androidx.annotation.Keep;

import java.util.List;
import java.util.Map;

/**
 * Arguments of calculateTextSize: a text node tree as React Native would render it (RCTText,
 * RCTRawText, RCTTextInlineImage, RCTView) and the width to lay it out in.
 */
@Keep
public class TextSizeRequest {
    public Params params;

    @Keep
    public static class Params {
        // in DIP
        public double maxWidth;
        public Node node;
    }

    @Keep
    public static class Node {
        public String viewName;
        public Map<String, Object> props;
        public List<Node> subNodes;
    }
}
