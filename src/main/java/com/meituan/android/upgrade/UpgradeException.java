/*
 * Checked exception that says why an update check failed, with an optional cause.
 */
package com.meituan.android.upgrade;

/**
 * A failed update check.
 */
public class UpgradeException extends Exception {

    public UpgradeException(String message) {
        super(message);
    }

    public UpgradeException(String message, Throwable cause) {
        super(message, cause);
    }
}
