/*
 * Answer of scanCode: the decoded text, the kind of code and its character set.
 */
package com.meituan.msi.api.scancode;

import com.meituan.msi.annotations.MsiSupport;

/**
 * A scanned code.
 */
@MsiSupport
public class ScanCodeApiResponse {
    public String result;
    public String scanType;
    public String charSet;
}
