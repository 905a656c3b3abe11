/*
 * Keeps a process-wide table of bundle versions pinned for automated tests. adbDebug updates the
 * table from an intent's extras, needLock checks a name and version against it, and
 * reportPageBundleInfoQA logs, for the engines running a given ReactInstanceManager, each bundle
 * and whether it is pinned. Each name holds at most one pinned version, and a later pin replaces
 * an earlier one.
 */
package com.meituan.android.mrn.debug;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.facebook.common.logging.FLog;
import com.facebook.react.ReactInstanceManager;
import com.meituan.android.mrn.engine.MRNInstance;
import com.meituan.android.mrn.engine.MRNInstanceManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Automated-test hooks driven over adb (see MRNDebugReceiverManager): an intent with the extras
 * "bundleName" and "bundleVersion" pins that version for the test run, and "clearLock" drops all
 * pins. Pinned versions count as locked; pages report their bundle for QA in the log.
 */
public final class MRNAutoTestUtils {
    public static final String TAG = "MRNAutoTestUtils";
    public static final String EXTRA_BUNDLE_NAME = "bundleName";
    public static final String EXTRA_BUNDLE_VERSION = "bundleVersion";
    public static final String EXTRA_CLEAR_LOCK = "clearLock";

    /**
     * Static, so pins last for the life of the process or until a clearLock intent; keys are
     * bundle names and values are the pinned versions.
     */
    private static final Map<String, String> sLockedVersions = new ConcurrentHashMap<>();

    private MRNAutoTestUtils() {
    }

    public static boolean needLock(String bundleName, String bundleVersion) {
        // Only an exact string match counts: with rn_x pinned at 1.2.0, needLock("rn_x", "1.2.0")
        // is true and needLock("rn_x", "1.2.1") is false.
        return bundleName != null && bundleVersion != null && bundleVersion.equals(sLockedVersions.get(bundleName));
    }

    public static void adbDebug(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        // Clearing runs before the new pin is read, so one intent with clearLock and a name and
        // version leaves just that one pin.
        if (intent.getBooleanExtra(EXTRA_CLEAR_LOCK, false)) {
            sLockedVersions.clear();
        }
        String name = intent.getStringExtra(EXTRA_BUNDLE_NAME);
        String version = intent.getStringExtra(EXTRA_BUNDLE_VERSION);
        // A name without a version, or a version without a name, pins nothing.
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(version)) {
            sLockedVersions.put(name, version);
            FLog.n(TAG, "pinned " + name + "@" + version);
        }
    }

    public static void reportPageBundleInfoQA(ReactInstanceManager reactInstanceManager) {
        if (reactInstanceManager == null) {
            return;
        }
        for (MRNInstance instance : MRNInstanceManager.getInstance().getAllInstances()) {
            // Instances are matched by identity of their ReactInstanceManager; each match is
            // logged, so several instances sharing one manager give several lines.
            if (instance != null && instance.getReactInstanceManager() == reactInstanceManager && instance.bundle != null) {
                String name = instance.bundle.name;
                String version = instance.bundle.version;
                FLog.n(TAG, "[QA] page bundle " + name + "@" + version + " locked=" + needLock(name, version));
            }
        }
    }
}
