package com.meituan.msi.api.caniuse;

import com.meituan.msi.annotations.MsiSupport;

/**
 * Whether the API is offered.
 */
@MsiSupport
public class CanIUseApiResponse {
    public boolean result;
}
