/*
 * Holds a client's bucket name and concurrency, copied from a Builder with defaults filled in. An
 * empty bucket becomes "default" and a concurrency of zero becomes 1. The constructor also builds
 * the options object from the final concurrency.
 */
package com.meituan.android.mss.model;

import com.meituan.android.mss.utils.ExtraStorageUrlBuilder;
import com.meituan.android.mss.utils.UrlUtils;

import java.util.Objects;

/**
 * S3 client config
 */
public final class ClientConfig {
    private String bucket;
    public int concurrency;
    public ExtraStorageUrlBuilder options;

    /**
     * A Builder with nothing set gives bucket "default" and concurrency 1.
     */
    ClientConfig(Builder builder) {
        Objects.requireNonNull(builder);
        bucket = "default";
        concurrency = 1;

        if (!UrlUtils.isEmpty(builder.bucket)) {
            bucket = builder.bucket;
        }

        if (builder.concurrency != 0) {
            concurrency = builder.concurrency;
        }

        // The int concurrency is passed by value, so assigning the public field later does not
        // reach options.
        options = new ExtraStorageUrlBuilder(null, concurrency);
    }

    public final String getBucket() {
        return bucket;
    }

    public final int getConcurrency() {
        return concurrency;
    }

    /** 1: object keys are checked before a simple upload, as multipart uploads always do. */
    public final int getKeyCheckMode() {
        return 1;
    }

    public static final class Builder {
        private String bucket;
        private int concurrency;

        public final ClientConfig build() {
            return new ClientConfig(this);
        }

        public final Builder setBucket(String bucket) {
            this.bucket = bucket;
            return this;
        }

        /**
         * This is the Builder's only concurrency setter, and it sets the same value the
         * constructor uses as its default.
         */
        public final Builder singleThread() {
            this.concurrency = 1;
            return this;
        }
    }
}
