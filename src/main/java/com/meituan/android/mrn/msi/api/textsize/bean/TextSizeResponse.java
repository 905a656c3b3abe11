package com.meituan.android.mrn.msi.api.textsize.bean;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

/**
 * The laid-out text's size and each line's offsets, text and size, in DIP.
 */
@Keep
public class TextSizeResponse {
    public double width;
    public double height;
    public List<LinesInfoItem> linesInfo = new ArrayList<>();

    @Keep
    public static class LinesInfoItem {
        public int start;
        public int end;
        public String content;
        public double width;
        public double height;
        public double bottom;
    }
}
