/*
 * Request fields for a home-screen shortcut. If shortcutType is not sent it stays 0, which is none
 * of the three listed kinds.
 */
package com.meituan.msi.api.shortcut;

import com.meituan.msi.annotations.MsiSupport;

/**
 * A home-screen shortcut (1 pinned, 2 dynamic, 3 widget).
 */
@MsiSupport
public class ShortcutParams {
    public String id;
    public String label;
    public String icon;
    public String target;
    public int shortcutType;
    public String widgetProviderId;
}
