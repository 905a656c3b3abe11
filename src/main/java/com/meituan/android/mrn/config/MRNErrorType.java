/*
 * Lists load failures, each with a numeric code and a short message. The codes are grouped by
 * stage: the 1000s for bundle install and update, the 2000s for engine creation and running JS,
 * 3000 for a white screen, and -1 for UNKNOWN.
 */
package com.meituan.android.mrn.config;

/**
 * Why an MRN page or bundle load failed, with the code reported to monitoring.
 */
public enum MRNErrorType {
    BUNDLE_NOT_FOUND(1000, "bundle is not installed"),
    BUNDLE_DOWNLOAD_FAILED(1001, "bundle download failed"),
    BUNDLE_INSTALL_FAILED(1002, "bundle install failed"),
    CHECK_UPDATE_FAILED(1003, "check update failed"),
    BASE_BUNDLE_NOT_FOUND(1004, "base bundle is not installed"),
    ENGINE_CREATE_FAILED(2000, "engine create failed"),
    RUN_JS_BUNDLE_FAILED(2001, "run js bundle failed"),
    WHITE_SCREEN(3000, "white screen"),
    UNKNOWN(-1, "unknown");

    private final int errorCode;
    private final String message;

    MRNErrorType(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
