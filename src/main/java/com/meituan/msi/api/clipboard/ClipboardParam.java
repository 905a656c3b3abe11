package com.meituan.msi.api.clipboard;

import com.meituan.msi.annotations.MsiSupport;
import com.meituan.msi.api.common.MtPrivacyParam;

/**
 * Args of getClipboardData: the scene token the privacy guard checks.
 */
@MsiSupport
public class ClipboardParam {
    public MtPrivacyParam _mt;
}
