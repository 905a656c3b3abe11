package com.meituan.msi.api.common;

import com.meituan.msi.annotations.MsiSupport;

/**
 * Whether the device takes live photos.
 */
@MsiSupport
public class LivePhotoSupportResponse {
    public boolean support;
}
