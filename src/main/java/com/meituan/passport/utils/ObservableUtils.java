/*
 * Runs request-building code with the latest device fingerprint and UUID, for use within the
 * passport library group.
 */
package com.meituan.passport.utils;

import androidx.annotation.RestrictTo;

import com.meituan.passport.plugins.PassportPlugins;
import com.meituan.passport.plugins.PassportUUIDUtils;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func2;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class ObservableUtils {
    private static Action1<Throwable> ERROR_NOT_IMPLEMENTED = throwable -> {
    };
    public static <R> Observable<R> additionalParams(final Func2<String, String, Observable<R>> actual) {
        // Once both sources have emitted, each new emission from either one calls actual with
        // (fingerprint, uuid), and flatMap merges the Observable it returns into the output, so
        // one subscription can produce several requests.
        return Observable.combineLatest(PassportPlugins.getInstance().getFingerPrintHook().fingerPrintObservable(), getUUIDObservable(), actual).
                flatMap(rObservable -> rObservable);
    }

    private static Observable<String> getUUIDObservable() {
        PassportUUIDUtils passportUUIDUtils = PassportUUIDUtils.getInstance();
        if (passportUUIDUtils != null) {
            return passportUUIDUtils.UUIDObservable();
        }
        return null;
    }
}
