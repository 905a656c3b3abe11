/*
 * Persists content JSON per key in one named storage instance behind a lazily created singleton.
 * fetch reads the stored string on the I/O scheduler and delivers it on the main thread. store
 * hands the write to the I/O scheduler and returns at once.
 */
package com.meituan.android.paykeqing.core.data;

import android.text.TextUtils;

import rx.schedulers.Schedulers;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.paykeqing.PaykeqingSdk;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public final class ContentRepository {

    StorageWrapper storage;

    ContentRepository() {
        this.storage = new StorageWrapper();
    }

    /**
     * The holder class creates the instance on first use, and class loading makes that creation
     * happen once.
     */
    public static ContentRepository getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The read runs on the I/O scheduler, and the value is delivered on the main thread.
     */
    final Observable<String> fetch(String key) {
        return Observable
                .create(ReadOnSubscribe.create(this, key))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The write itself runs on the I/O scheduler, and the caller does not wait for it.
     */
    final void store(String key, String content) {
        // The value is emitted on the main thread, and observeOn moves the StoreAction call onto
        // an I/O thread.
        Observable.just(content)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(Schedulers.io())
                .subscribe(StoreAction.create(this, key));
    }

    private static final class InstanceHolder {
        private static final ContentRepository INSTANCE = new ContentRepository();

        private InstanceHolder() {
        }
    }

    static final class StorageWrapper {
        private CIPStorageCenter center;

        StorageWrapper() {
            // Opened with the SDK context, so that context must be available before the repository
            // is first used.
            this.center = CIPStorageCenter.instance(PaykeqingSdk.getContext(), "**pay-keqing**");
        }

        public final boolean putString(String key, String content) {
            // A null or empty key is not written and returns false.
            if (!TextUtils.isEmpty(key)) {
                this.center.setString(key, content);
                return true;
            }
            return false;
        }

        public final String getString(String key) {
            // Returns null when nothing was stored under the key.
            return this.center.getString(key, null);
        }
    }
}
