/*
 * Builds request ids from a numeric prefix, the digit 1, an optional global key, two random hex
 * fragments and the current time in milliseconds. One shared instance comes from getInstance,
 * which creates it once under a class lock; withPrefix and withSource configure it and return it
 * for chaining.
 */
package com.dianping.nvnetwork.util;

import com.dianping.nvnetwork.GlobalKeyProvider;

import java.util.UUID;

public final class RequestIdGenerator {
    private static volatile RequestIdGenerator instance;
    private int prefix;
    /**
     * Static and set only by withSource; while it is null, no key is added.
     */
    private static PrefixSource source;

    public RequestIdGenerator() {
        super();
    }

    public static RequestIdGenerator getInstance() {
        if(RequestIdGenerator.instance == null) {
            Class lock = RequestIdGenerator.class;
            synchronized(lock) {
                if(RequestIdGenerator.instance == null) {
                    RequestIdGenerator.instance = new RequestIdGenerator();
                }
            }
        }

        return RequestIdGenerator.instance;
    }

    private String randomSuffix() {
        // A UUID without dashes is 32 hex characters, so this always keeps the first 6.
        String result = UUID.randomUUID().toString().replace("-", "");
        if(result.length() > 6) {
            result = result.substring(0, 6);
        }

        return result;
    }

    public final String nextId() {
        String result = String.valueOf(this.prefix) + "1";
        result += RequestIdGenerator.source == null ? "" : ((GlobalKeyProvider)RequestIdGenerator.source)
                .getGlobalKey();
        // For example, prefix 5 with no source gives "51", then six hex characters, the
        // millisecond time and six more hex characters.
        return result + this.randomSuffix() + String.valueOf(System.currentTimeMillis()) + this.randomSuffix();
    }

    public final RequestIdGenerator withPrefix(int prefix) {
        this.prefix = prefix;
        return this;
    }

    public final RequestIdGenerator withSource() {
        RequestIdGenerator.source = GlobalKeyProvider.instance;
        return this;
    }

    public interface PrefixSource {
        String getGlobalKey();
    }
}
