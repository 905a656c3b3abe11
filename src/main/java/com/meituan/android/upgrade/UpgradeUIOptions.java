package com.meituan.android.upgrade;

/**
 * The look of the update dialogs: the logo the reminder shows (a drawable id, 0 for none).
 */
public class UpgradeUIOptions {
    public int reminderLogo;
}
