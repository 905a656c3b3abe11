/*
 * Declares callbacks for the three stages of a bundle install (start, failure and success), each
 * receiving an event object that carries the bundle name, version and install type. The event
 * classes only copy their constructor arguments into public final fields, so a listener reads
 * values directly and cannot reassign them. Failure and success events also carry the
 * bringToFront, retry and cleanInstall flags. The success event adds the response record, an older
 * version string, the resulting file, and timing and size figures.
 */
package com.meituan.android.mrn.update;

import androidx.annotation.NonNull;

import java.io.File;

public interface BundleInstallListener {


    void onBundleInstallStart(@NonNull BundleInstallStartEvent event);

    void onBundleInstallFail(@NonNull BundleInstallFailEvent event);

    void onBundleInstallSuccess(@NonNull BundleInstallSuccessEvent event);

    /**
     * Start event holds only the name, version and install type; it has no error field and no
     * flags.
     */
    class BundleInstallStartEvent {

        public final String bundleName;

        public final String bundleVersion;

        public final BundleInstallType installType;

        public BundleInstallStartEvent(String bundleName,
                                       String bundleVersion,
                                       BundleInstallType installType) {
            this.bundleName = bundleName;
            this.bundleVersion = bundleVersion;
            this.installType = installType;
        }
    }

    /**
     * Each value is stored exactly as passed, null included; nothing is checked or defaulted, so a
     * listener must handle a null error itself.
     */
    class BundleInstallFailEvent {

        public final String bundleName;

        public final String bundleVersion;

        public final BundleInstallFailError error;

        public final BundleInstallType installType;

        public final boolean bringToFront;

        public final boolean retry;

        public final boolean cleanInstall;

        public BundleInstallFailEvent(String bundleName,
                                      String bundleVersion,
                                      BundleInstallFailError error,
                                      BundleInstallType installType,
                                      boolean bringToFront,
                                      boolean retry,
                                      boolean cleanInstall) {
            this.bundleName = bundleName;
            this.bundleVersion = bundleVersion;
            this.error = error;
            this.installType = installType;
            this.bringToFront = bringToFront;
            this.retry = retry;
            this.cleanInstall = cleanInstall;
        }
    }

    /**
     * Holds twelve values copied unchanged from the constructor. startDownloadTime is a long while
     * responseTime and responseBytes are ints, so callers must fit sizes into int range before
     * building the event.
     */
    class BundleInstallSuccessEvent {

        public final ResponseBundle responseBundle;

        public final String bundleName;

        public final String bundleVersion;

        public final String oldBundleVersion;

        public final File bundleFile;

        public final BundleInstallType installType;

        public final boolean bringToFront;

        public final boolean retry;

        public final long startDownloadTime;

        public final int responseTime;

        public final int responseBytes;

        public final boolean cleanInstall;

        public BundleInstallSuccessEvent(ResponseBundle responseBundle, String bundleName,
                                         String bundleVersion,
                                         String oldBundleVersion,
                                         File bundleFile,
                                         BundleInstallType installType,
                                         boolean bringToFront,
                                         boolean retry,
                                         long startDownloadTime,
                                         int responseTime,
                                         int responseBytes,
                                         boolean cleanInstall) {
            this.responseBundle = responseBundle;
            this.bundleName = bundleName;
            this.bundleVersion = bundleVersion;
            this.oldBundleVersion = oldBundleVersion;
            this.bundleFile = bundleFile;
            this.installType = installType;
            this.bringToFront = bringToFront;
            this.retry = retry;
            this.startDownloadTime = startDownloadTime;
            this.responseTime = responseTime;
            this.responseBytes = responseBytes;
            this.cleanInstall = cleanInstall;
        }
    }
}
