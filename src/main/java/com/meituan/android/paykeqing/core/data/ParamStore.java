/*
 * Holds one ContentBucket of request params per key in a concurrent map. observe wraps
 * registration of the default key in an Observable.
 */
package com.meituan.android.paykeqing.core.data;

import java.util.concurrent.ConcurrentHashMap;

import java.util.Map;

import com.meituan.android.paykeqing.core.data.bean.ContentBucket;

import rx.Observable;
import rx.Subscriber;

final class ParamStore {
    private static final ConcurrentHashMap beans = new ConcurrentHashMap();

    static Map<String, String> getParams(String key) {
        ContentBucket params = (ContentBucket) beans.get(key);
        return params == null ? null : params.getParams(key);
    }

    /**
     * Emits null after updating an existing bucket, and emits the key after creating a new one, so
     * subscribers can tell a first registration apart.
     */
    static void putParams(String key, Map eventParams, Subscriber subscriber) {
        if (beans.containsKey(key)) {
            ContentBucket bucket = (ContentBucket) beans.get(key);
            if (bucket != null) {
                bucket.update(eventParams);
            }
            subscriber.onNext(null);
        } else {
            beans.put(key, ContentBucket.create(eventParams));
            subscriber.onNext(key);
        }
    }

    static void updateDefault(Map params) {
        ContentBucket bean = (ContentBucket) beans.get("wkUYdvGSD_RF3c1d");
        // Does nothing until the default key has been registered.
        if (bean != null) {
            bean.update(params);
        }
    }

    static boolean contains(String key) {
        // A key counts as present only when it has a non-null bucket.
        return beans.get(key) != null;
    }

    static Observable observe(Map params) {
        return Observable.create(PutParamsOnSubscribe.create(params));
    }
}
