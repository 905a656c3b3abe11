package com.meituan.msi.api.scanimage;

import com.meituan.msi.annotations.MsiSupport;

/**
 * An image to scan for codes.
 */
@MsiSupport
public class ScanImageParams {
    public String imageUrl;
}
