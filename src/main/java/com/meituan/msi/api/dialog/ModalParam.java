package com.meituan.msi.api.dialog;

import com.meituan.msi.annotations.MsiSupport;

/**
 * A modal dialog: title, content, buttons and an optional input.
 */
@MsiSupport
public class ModalParam {
    public String title;
    public String content;
    public boolean showCancel = true;
    public String cancelText;
    public String cancelColor;
    public String confirmText;
    public String confirmColor;
    public boolean editable;
    public String placeholderText;
}
