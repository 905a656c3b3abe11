/*
 * Request fields for pinning a shortcut; useCustomDialog stays false unless it is sent.
 */
package com.meituan.msi.api.shortcut;

import com.meituan.msi.annotations.MsiSupport;

/**
 * A pinned shortcut opening a link.
 */
@MsiSupport
public class PinShortcutParams {
    public String key;
    public String name;
    public String picUrl;
    public String action;
    public String protocol;
    public String customSchemeActivity;
    public boolean useCustomDialog;
}
