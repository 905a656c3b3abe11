/*
 * Shared string keys and byte-size units. MB is KB squared: 1024 * 1024 = 1,048,576 bytes.
 */
package com.meituan.android.mrn.common;

public class MRNConstants {
    public static final String RN_VERSION = "0.63.3";
    public static final String KEY_MRN_ARCH_TYPE = "arch_type";
    public static final String VALUE_MRN_ARCH_TYPE_OLD = "old";

    public static final int KB = 1024;
    public static final int MB = KB * KB;
}
