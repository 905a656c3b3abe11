/*
 * Supplies the device UUID to passport code through one shared instance, either directly or as an
 * Observable that reads it on the IO scheduler.
 */
package com.meituan.passport.plugins;

import com.meituan.android.singleton.NamedThreadFactory;
import com.meituan.uuid.GetUUID;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * The device UUID that passport requests carry.
 */
public class PassportUUIDUtils {
    private static final PassportUUIDUtils INSTANCE = new PassportUUIDUtils();

    public static PassportUUIDUtils getInstance() {
        return INSTANCE;
    }

    public String getUUID() {
        String uuid = GetUUID.getInstance().getUUID(NamedThreadFactory.getContext());
        // A null UUID becomes "" so callers never receive null.
        return uuid == null ? "" : uuid;
    }

    /**
     * The UUID, read off the main thread.
     */
    public Observable<String> UUIDObservable() {
        return Observable.fromCallable(this::getUUID).subscribeOn(Schedulers.io());
    }
}
