package com.sankuai.meituan.logtrace;

import android.content.Context;

/**
 * Stand-in for the transparent-encryption (TTE) client: its keys come from a key service per
 * namespace, which this build does not have. An instance keeps its settings and the app context
 * (which the TTE logger reads); encrypting fails, since no key can be fetched.
 */
public final class AppContext {
    static volatile Context context;
    private final Config config;

    public enum CryptoStandard { FIPS, SM }

    public enum Environment { PROD, TEST }

    private AppContext(Config config) {
        this.config = config;
    }

    public static AppContext create(Context appContext, Config config) {
        context = appContext == null ? null : appContext.getApplicationContext();
        return new AppContext(config);
    }

    /** Base64 cipher text under the namespace key; throws, as no key service answers here. */
    public String encrypt(byte[] content) {
        throw new IllegalStateException("no TTE key service for namespace " + config.namespace
                + " (" + config.standard + ", " + config.environment + ")");
    }

    public static final class Config {
        final CryptoStandard standard;
        final Environment environment;
        final String namespace;

        private Config(Builder builder) {
            standard = builder.standard;
            environment = builder.environment;
            namespace = builder.namespace;
        }

        public static Builder builder() {
            return new Builder();
        }

        public static final class Builder {
            private CryptoStandard standard = CryptoStandard.FIPS;
            private Environment environment = Environment.PROD;
            private String namespace;

            public Builder setStandard(CryptoStandard standard) {
                this.standard = standard;
                return this;
            }

            public Builder setEnvironment(Environment environment) {
                this.environment = environment;
                return this;
            }

            public Builder setNamespace(String namespace) {
                this.namespace = namespace;
                return this;
            }

            public Config build() {
                return new Config(this);
            }
        }
    }
}
