/*
 * Turns an Intent into LaunchParams holding the Intent's data URI and the query parameters parsed
 * from it. LaunchParams objects are cached per Intent in a weak-keyed cache, so the same Intent
 * object keeps getting the same LaunchParams while it stays reachable. On a miss,
 * LaunchParamsFactory builds the object. parse() then fills its params map through QueryParser
 * before returning it.
 */
package com.meituan.android.pay.base.utils;

import android.content.Intent;
import android.net.Uri;

import com.meituan.android.pay.base.utils.cache.WeakLoadingCache;

import java.util.HashMap;

public final class LaunchParamsCache {
    public static final int DEFAULT_VALUE;
    private static final WeakLoadingCache<Intent, LaunchParams> CACHE = WeakLoadingCache.of2(LaunchParams.class, LaunchParamsFactory.getInstance());

    static {
        DEFAULT_VALUE = 0;
    }

    public static final class LaunchParams {
        private final HashMap params;
        private final Uri uri;

        LaunchParams(Intent intent) {
            this.uri = intent.getData();
            intent.getExtras();
            this.params = new HashMap();
        }

        /**
         * Runs on every parse() call against the same map; SafeQueryCollector keeps the first
         * value of a key, so parsing the same URI again leaves the map unchanged.
         */
        public final LaunchParams parseQuery() {
            if (this.uri != null) {
                QueryParser.parseQueryInto(this.uri, this.params);
            }
            return this;
        }

        public final boolean isLaunchUri() {
            // The URI every sender builds (PayContainerIntentBuilder, HybridBusinessInvocationJSHandler).
            // This is a prefix match, so any further path or query after it still counts.
            return this.uri != null && this.uri.toString().startsWith("meituanpayment://container/launch");
        }

        /**
         * Gives the decoded "type" query value, or null when it is absent or parseQuery has not
         * run yet.
         */
        public final String getType() {
            return this.params != null ? (String) this.params.get("type") : null;
        }
    }

    public static LaunchParams parse(Intent intent) {
        return CACHE.get(intent).parseQuery();
    }
}
