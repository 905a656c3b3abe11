/*
 * Receives the string read by ContentRepository.fetch and passes it to ContentStore.saveContent
 * for its key.
 */
package com.meituan.android.paykeqing.core.data;

import rx.functions.Action1;

final class SaveContentAction implements Action1 {

    private final String key;

    private SaveContentAction(String key) {
        this.key = key;
    }

    public static Action1 create(String key) {
        return new SaveContentAction(key);
    }

    @Override
    public final void call(Object param) {
        // A null read from empty storage becomes a null bean inside saveContent.
        ContentStore.saveContent(key, (String) param);
    }
}
