package com.meituan.msi.api.screenorientation;

import com.meituan.msi.annotations.MsiSupport;

/**
 * portrait, landscape or auto.
 */
@MsiSupport
public class SetScreenOrientationParam {
    public String orientation;
}
