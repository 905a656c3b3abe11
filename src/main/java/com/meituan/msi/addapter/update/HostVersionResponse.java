package com.meituan.msi.addapter.update;

import com.meituan.msi.annotations.MsiSupport;

/**
 * Whether a newer app version is out.
 */
@MsiSupport
public class HostVersionResponse {
    public boolean isNewVersion;
}
