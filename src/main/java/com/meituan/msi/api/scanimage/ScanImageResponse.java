package com.meituan.msi.api.scanimage;

import com.meituan.msi.annotations.MsiSupport;
import java.util.List;

/**
 * Codes found in an image.
 */
@MsiSupport
public class ScanImageResponse {
    public List<Item> result;

    /**
     * One code.
     */
    @MsiSupport
    public static class Item {
        public String result;
        public String scanType;
    }
}
