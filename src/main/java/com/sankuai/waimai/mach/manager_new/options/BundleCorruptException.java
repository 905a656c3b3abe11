/*
 * Checked exception that signals a damaged bundle file and carries the fixed error code 10001.
 */
package com.sankuai.waimai.mach.manager_new.options;

public final class BundleCorruptException extends Exception {
    private int errorCode = 10001;

    public BundleCorruptException() {
        super("bundle文件损坏");
    }

    public final int getErrorCode() {
        return errorCode;
    }
}
