package com.meituan.msi.api.accessibility;

import com.meituan.msi.annotations.MsiSupport;

/**
 * Whether a touch-exploration accessibility service is on.
 */
@MsiSupport
public class AccessibilityResponse {
    public boolean open;
}
