package com.meituan.msi.addapter.update;

import com.meituan.msi.annotations.MsiSupport;

/**
 * Update asked for by the user (shows "no update").
 */
@MsiSupport
public class UpdateHostAppParam {
    public boolean isManual;
}
