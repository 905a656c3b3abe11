package com.meituan.android.mrn.update;

/**
 * Why a bundle install failed: a failure a listener can hand on as it is (for example to a
 * promise), with one of the codes below.
 */
public class BundleInstallFailError extends Exception {
    public static final int DOWNLOAD_FAILED = 1;
    public static final int MD5_MISMATCH = 2;
    public static final int UNZIP_FAILED = 3;

    public final int errorCode;

    public BundleInstallFailError(int errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }
}
