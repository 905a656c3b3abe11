package com.meituan.android.mrn.bytecode;

/**
 * ERROR also covers null or untracked bundles in getByteCodeStatus.
 */
public enum ByteCodeStatus {
    ERROR,
    EXISTED, // byte code already exists
    DISABLED, // don't produce byte code
    JS_FILE_SIZE_NOT_MEET, // the JS bundle size does not meet the requirement
    WAITING_TO_CREATE
}
