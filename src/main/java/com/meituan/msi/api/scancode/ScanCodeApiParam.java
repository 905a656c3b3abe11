/*
 * Request body of scanCode: whether input is limited to the camera, and which code types are
 * accepted.
 */
package com.meituan.msi.api.scancode;

import com.meituan.msi.annotations.MsiSupport;

/**
 * What to scan.
 */
@MsiSupport
public class ScanCodeApiParam {
    public boolean onlyFromCamera;
    public String[] scanType;
}
