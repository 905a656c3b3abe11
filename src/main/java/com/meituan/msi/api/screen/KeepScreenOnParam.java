package com.meituan.msi.api.screen;

import com.meituan.msi.annotations.MsiSupport;

/**
 * Args of setKeepScreenOn: whether the screen stays on while the page shows.
 */
@MsiSupport
public class KeepScreenOnParam {
    public boolean keepScreenOn;
}
