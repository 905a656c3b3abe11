package com.meituan.android.mrn.debug;

import android.text.TextUtils;

import com.facebook.common.logging.FLog;
import com.meituan.android.mrn.engine.MRNBundle;
import com.meituan.android.mrn.engine.MRNBundleManager;

import rx.Observable;
import rx.Subscriber;

/**
 * Test helpers: locking the bundle version a test or a page URL asks for.
 */
public final class MRNTestUtils {
    private static final String TAG = "MRNTestUtils";

    private MRNTestUtils() {
    }

    /**
     * Locks the installed bundle name@version (unlocking its other versions) and emits it. The
     * stream fails when the version is not installed or cannot be locked; reason (for example the
     * bundle server the URL names) is only logged.
     */
    public static Observable<MRNBundle> lockSpecifiedBundle(final String bundleName, final String version, final String reason) {
        return Observable.create(new Observable.OnSubscribe<MRNBundle>() {
            @Override
            public void call(Subscriber<? super MRNBundle> subscriber) {
                try {
                    if (TextUtils.isEmpty(bundleName) || TextUtils.isEmpty(version)) {
                        throw new IllegalArgumentException("bundle name and version are required");
                    }
                    FLog.n(TAG, "lock " + bundleName + "@" + version + " (" + reason + ")");
                    MRNBundle bundle = MRNBundleManager.sharedInstance().getBundle(bundleName, version);
                    if (bundle == null) {
                        throw new IllegalStateException("bundle " + bundleName + "@" + version + " is not installed");
                    }
                    MRNDebugBundleManager.sharedInstance().lockSpecifiedBundle(bundleName, version, true);
                    subscriber.onNext(bundle);
                    subscriber.onCompleted();
                } catch (Throwable t) {
                    subscriber.onError(t);
                }
            }
        });
    }
}
