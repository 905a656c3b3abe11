package com.meituan.msi.api.toast;

import com.meituan.msi.annotations.MsiSupport;

/**
 * A loading toast: its text and whether touches behind it are blocked.
 */
@MsiSupport
public class LoadingApiParam {
    public String title;
    public boolean mask;
}
