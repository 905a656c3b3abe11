package com.meituan.msi.api.convert;

import com.meituan.msi.annotations.MsiSupport;

/**
 * A container path (msifile://, ...) to convert.
 */
@MsiSupport
public class PathConvertParam {
    public String path;
}
