/*
 * Writes one content string under its key through the repository's storage wrapper, serving as the
 * I/O-side subscriber in ContentRepository.store.
 */
package com.meituan.android.paykeqing.core.data;

import rx.functions.Action1;

final class StoreAction implements Action1 {

    private final ContentRepository repository;
    private final String key;

    private StoreAction(ContentRepository repository, String key) {
        this.repository = repository;
        this.key = key;
    }

    public static Action1 create(ContentRepository repository, String key) {
        return new StoreAction(repository, key);
    }

    @Override
    public final void call(Object param) {
        // The putString result is not checked, so an empty key is dropped without notice.
        repository.storage.putString(key, (String) param);
    }
}
