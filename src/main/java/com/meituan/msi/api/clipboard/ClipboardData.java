package com.meituan.msi.api.clipboard;

import com.meituan.msi.annotations.MsiSupport;
import com.meituan.msi.api.common.MtPrivacyParam;

/**
 * The clipboard's text: what setClipboardData copies and getClipboardData answers.
 */
@MsiSupport
public class ClipboardData {
    public String data;
    public MtPrivacyParam _mt;
}
