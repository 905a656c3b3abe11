/*
 * OnSubscribe behind ContentRepository.fetch that reads the stored string for one key and emits
 * it.
 */
package com.meituan.android.paykeqing.core.data;

import rx.Observable;
import rx.Subscriber;

final class ReadOnSubscribe implements Observable.OnSubscribe {

    private final ContentRepository repository;
    private final String key;

    private ReadOnSubscribe(ContentRepository repository, String key) {
        this.repository = repository;
        this.key = key;
    }

    public static Observable.OnSubscribe create(ContentRepository repository, String key) {
        return new ReadOnSubscribe(repository, key);
    }

    @Override
    public final void call(Object param) {
        Subscriber<String> subscriber = (Subscriber<String>) param;
        // Runs on the thread chosen by subscribeOn, which in fetch is the I/O scheduler.
        String content = repository.storage.getString(key);
        // May emit null when nothing was stored; no onCompleted follows.
        subscriber.onNext(content);
    }
}
