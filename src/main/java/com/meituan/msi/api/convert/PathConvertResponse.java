package com.meituan.msi.api.convert;

import com.meituan.msi.annotations.MsiSupport;

/**
 * The real file path.
 */
@MsiSupport
public class PathConvertResponse {
    public String convertedPath;
}
