/*
 * Holds the settings for a tunnel connection as an object made through the nested Builder: build()
 * copies every builder field into a new TunnelConfig, and toBuilder() copies them back so a config
 * can be altered and rebuilt. After construction the only mutable value is the token string, set
 * through setToken; every other field is exposed by a getter only, if at all. The builder and the
 * config store several boolean and int settings under different names, and both copy directions
 * use the same pairing, so toBuilder().build() keeps each field except the token string.
 */
package com.dianping.nvtunnelkit.conn;

public final class TunnelConfig {

    private int connectTimeout;

    private boolean encrypted;

    /**
     * The constructor does not fill this field, so every new config, including one made by
     * toBuilder().build(), starts with this value until setToken replaces it.
     */
    private String token = "";

    /**
     * Filled from the builder's boolean token flag, so Builder.setToken(boolean) decides what
     * isConnected later reports.
     */
    private volatile boolean connected;

    private boolean autoReconnect;

    private boolean keepAlive;

    private boolean tcpNoDelay;

    private boolean multiplexed;

    private boolean heartbeatEnabled;

    private boolean fastOpen;

    private boolean zeroCopy;

    private Listener listener;

    private int workerCount;

    private long readTimeout;

    private long writeTimeout;

    private long maxDelay;

    private long reconnectDelay;

    private boolean compressed;

    private long pingInterval;

    private long pongTimeout;

    private long maxLifetime;

    private int sendBufferLimit;

    private int maxFailures;

    private long backoffCeiling;

    private long backoffStep;

    private long keepAliveInterval;

    /**
     * Holds the same array object the builder held. The constructor, both Builder constructors and
     * getRetryIntervals pass the reference without copying, so changing an element is seen by
     * every config and builder sharing it.
     */
    private int[] retryIntervals;

    private String tag;

    private boolean logEnabled;

    private int bufferSize;

    private int maxAttempts;

    private int maxRetries;

    /**
     * Copies each builder value once, so later setter calls on the builder do not reach this
     * config, except through the shared retryIntervals array.
     */
    TunnelConfig(Builder builder) {
        workerCount = builder.workerCount;
        readTimeout = builder.readTimeout;
        writeTimeout = builder.writeTimeout;
        maxDelay = builder.maxDelay;
        reconnectDelay = builder.reconnectDelay;
        compressed = builder.compressed;
        pingInterval = builder.pingInterval;
        pongTimeout = builder.pongTimeout;
        maxLifetime = builder.maxLifetime;
        sendBufferLimit = builder.sendBufferLimit;
        maxFailures = builder.maxFailures;
        backoffCeiling = builder.backoffCeiling;
        backoffStep = builder.backoffStep;
        keepAliveInterval = builder.keepAliveInterval;
        retryIntervals = builder.retryIntervals;
        connectTimeout = builder.connectTimeout;
        encrypted = builder.encrypted;
        tag = builder.tag;
        logEnabled = builder.logEnabled;
        bufferSize = builder.bufferSize;
        // From here the values land under other names: builder token, connected, autoReconnect and
        // keepAlive fill connected, autoReconnect, keepAlive and tcpNoDelay; chunkSize fills
        // maxAttempts and maxAttempts fills maxRetries; the booleans maxRetries, multiplexed,
        // heartbeatEnabled and fastOpen fill heartbeatEnabled, fastOpen, multiplexed and zeroCopy.
        connected = builder.token;
        autoReconnect = builder.connected;
        keepAlive = builder.autoReconnect;
        tcpNoDelay = builder.keepAlive;
        maxAttempts = builder.chunkSize;
        maxRetries = builder.maxAttempts;
        heartbeatEnabled = builder.maxRetries;
        fastOpen = builder.multiplexed;
        multiplexed = builder.heartbeatEnabled;
        zeroCopy = builder.fastOpen;
        listener = builder.listener;
    }

    public final boolean isEncrypted() {
        return encrypted;
    }

    public final boolean isTcpNoDelay() {
        return tcpNoDelay;
    }

    public final int getMaxFailures() {
        return maxFailures;
    }

    public final boolean isCompressed() {
        return compressed;
    }

    public final String getTag() {
        return tag;
    }

    public final int[] getRetryIntervals() {
        return retryIntervals;
    }

    public final long getReconnectDelay() {
        return reconnectDelay;
    }

    public final int getSendBufferLimit() {
        return sendBufferLimit;
    }

    public final Listener getListener() {
        return listener;
    }

    public final int getConnectTimeout() {
        return connectTimeout;
    }

    public final long getMaxDelay() {
        return maxDelay;
    }

    public final long getWriteTimeout() {
        return writeTimeout;
    }

    public final long getMaxLifetime() {
        return maxLifetime;
    }

    public final int getWorkerCount() {
        return workerCount;
    }

    public final int getMaxRetries() {
        return maxRetries;
    }

    public final int getMaxAttempts() {
        return maxAttempts;
    }

    public final long getPongTimeout() {
        return pongTimeout;
    }

    public final long getKeepAliveInterval() {
        return keepAliveInterval;
    }

    public final boolean isZeroCopy() {
        return zeroCopy;
    }

    public final String getToken() {
        return token;
    }

    public final boolean isMultiplexed() {
        return multiplexed;
    }

    /**
     * A null argument is ignored and leaves the current token in place; any other string replaces
     * it. Only this field can change after build, and toBuilder does not carry it over.
     */
    public final void setToken(String newToken) {
        if (newToken == null) {
            return;
        }
        token = newToken;
    }

    public final boolean isAutoReconnect() {
        return autoReconnect;
    }

    public final boolean isKeepAlive() {
        return keepAlive;
    }

    /**
     * Returns a value fixed when the config was built; the field is volatile, so a read on any
     * thread sees what the constructor wrote.
     */
    public final boolean isConnected() {
        return connected;
    }

    public final boolean isFastOpen() {
        return fastOpen;
    }

    /**
     * Gives a fresh builder seeded from this config, so a changed copy can be made without
     * touching this one; the new config starts with the initial token rather than the current one.
     */
    public final Builder toBuilder() {
        return new Builder(this);
    }

    /**
     * Mutable collector of settings; each setter stores its argument without checks and returns
     * the same builder for chaining, so the last call for a field wins and build() can be called
     * again to make further configs from the same state.
     */
    public static final class Builder {

        private int workerCount;
        private long readTimeout;
        private long writeTimeout;
        private long maxDelay;
        private long reconnectDelay;
        private boolean compressed;
        private long pingInterval;
        private long pongTimeout;
        private long maxLifetime;
        private int sendBufferLimit;
        private int maxFailures;
        private long backoffCeiling;
        private long backoffStep;
        private long keepAliveInterval;
        private int[] retryIntervals;
        private int connectTimeout;
        private boolean encrypted;
        private String tag;
        private boolean logEnabled;
        private int bufferSize;
        /**
         * Boolean flag with no link to the config's String token; build() puts it in the config's
         * connected field.
         */
        private boolean token;
        private boolean connected;
        private boolean autoReconnect;
        private boolean keepAlive;
        private int chunkSize;
        private int maxAttempts;
        /**
         * No setter writes this flag, so it holds false from Builder() or the heartbeatEnabled
         * value copied by Builder(TunnelConfig); build() puts it back into heartbeatEnabled.
         */
        private boolean maxRetries;
        private boolean multiplexed;
        private boolean heartbeatEnabled;
        private boolean fastOpen;
        private Listener listener;

        /**
         * compressed, tag and logEnabled are not assigned here and keep false, null and false. The
         * default retryIntervals array is created per call, so builders made this way never share
         * it.
         */
        public Builder() {
            workerCount = 1;
            readTimeout = 30000L;
            writeTimeout = 60000L;
            maxDelay = Long.MAX_VALUE;
            reconnectDelay = 10000L;
            pingInterval = 30000L;
            pongTimeout = 25000L;
            maxLifetime = -1L;
            sendBufferLimit = 0;
            maxFailures = 6;
            backoffCeiling = 7400L;
            backoffStep = 3500L;
            keepAliveInterval = 2000L;
            retryIntervals = new int[]{1, 1, 2, 5};
            connectTimeout = 5000;
            encrypted = false;
            bufferSize = 102400;
            token = false;
            connected = false;
            autoReconnect = true;
            keepAlive = false;
            chunkSize = 512;
            maxAttempts = 3;
            maxRetries = false;
            multiplexed = false;
            heartbeatEnabled = false;
            fastOpen = false;
            listener = null;
        }

        /**
         * Reverses the constructor's pairing field by field, so build() on an unchanged copy
         * yields a config whose getters match this one's, except getToken; retryIntervals stays
         * the same array object.
         */
        public Builder(TunnelConfig config) {
            workerCount = config.workerCount;
            readTimeout = config.readTimeout;
            writeTimeout = config.writeTimeout;
            maxDelay = config.maxDelay;
            reconnectDelay = config.reconnectDelay;
            pingInterval = config.pingInterval;
            pongTimeout = config.pongTimeout;
            maxLifetime = config.maxLifetime;
            sendBufferLimit = config.sendBufferLimit;
            maxFailures = config.maxFailures;
            backoffCeiling = config.backoffCeiling;
            backoffStep = config.backoffStep;
            keepAliveInterval = config.keepAliveInterval;
            retryIntervals = config.retryIntervals;
            connectTimeout = config.connectTimeout;
            compressed = config.compressed;
            encrypted = config.encrypted;
            tag = config.tag;
            logEnabled = config.logEnabled;
            bufferSize = config.bufferSize;
            token = config.connected;
            connected = config.autoReconnect;
            autoReconnect = config.keepAlive;
            keepAlive = config.tcpNoDelay;
            chunkSize = config.maxAttempts;
            maxAttempts = config.maxRetries;
            maxRetries = config.heartbeatEnabled;
            multiplexed = config.fastOpen;
            heartbeatEnabled = config.multiplexed;
            fastOpen = config.zeroCopy;
            listener = config.listener;
        }

        public final Builder setWorkerCount(int workerCount) {
            this.workerCount = workerCount;
            return this;
        }

        public final Builder setReadTimeout(long readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }

        public final Builder setWriteTimeout(long writeTimeout) {
            this.writeTimeout = writeTimeout;
            return this;
        }

        public final Builder setMaxDelay(long maxDelay) {
            this.maxDelay = maxDelay;
            return this;
        }

        public final Builder setReconnectDelay(long reconnectDelay) {
            this.reconnectDelay = reconnectDelay;
            return this;
        }

        public final Builder setCompressed(boolean compressed) {
            this.compressed = compressed;
            return this;
        }

        public final Builder setPingInterval(long pingInterval) {
            this.pingInterval = pingInterval;
            return this;
        }

        public final Builder setPongTimeout(long pongTimeout) {
            this.pongTimeout = pongTimeout;
            return this;
        }

        public final Builder setMaxLifetime(long maxLifetime) {
            this.maxLifetime = maxLifetime;
            return this;
        }

        public final Builder setSendBufferLimit(int sendBufferLimit) {
            this.sendBufferLimit = sendBufferLimit;
            return this;
        }

        public final Builder setMaxFailures(int maxFailures) {
            this.maxFailures = maxFailures;
            return this;
        }

        public final Builder setKeepAliveInterval(long keepAliveInterval) {
            this.keepAliveInterval = keepAliveInterval;
            return this;
        }

        public final Builder setRetryIntervals(int[] retryIntervals) {
            this.retryIntervals = retryIntervals;
            return this;
        }

        public final Builder setConnectTimeout(int connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        public final Builder setEncrypted(boolean encrypted) {
            this.encrypted = encrypted;
            return this;
        }

        public final Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public final Builder setLogEnabled(boolean logEnabled) {
            this.logEnabled = logEnabled;
            return this;
        }

        public final Builder setBufferSize(int bufferSize) {
            this.bufferSize = bufferSize;
            return this;
        }

        /**
         * The flag stored here is what isConnected on the built config returns.
         */
        public final Builder setToken(boolean token) {
            this.token = token;
            return this;
        }

        /**
         * The flag stored here is what isAutoReconnect on the built config returns.
         */
        public final Builder setConnected(boolean connected) {
            this.connected = connected;
            return this;
        }

        /**
         * The flag stored here is what isKeepAlive on the built config returns.
         */
        public final Builder setAutoReconnect(boolean autoReconnect) {
            this.autoReconnect = autoReconnect;
            return this;
        }

        /**
         * The flag stored here is what isTcpNoDelay on the built config returns.
         */
        public final Builder setKeepAlive(boolean keepAlive) {
            this.keepAlive = keepAlive;
            return this;
        }

        /**
         * Stores into the builder's maxAttempts, which build() puts in the config's maxRetries, so
         * the value comes back from getMaxRetries.
         */
        public final Builder setMaxRetries(int maxAttempts) {
            this.maxAttempts = maxAttempts;
            return this;
        }

        /**
         * Stores into chunkSize, which build() puts in the config's maxAttempts, so the value
         * comes back from getMaxAttempts; the default is 512.
         */
        public final Builder setMaxAttempts(int chunkSize) {
            this.chunkSize = chunkSize;
            return this;
        }

        /**
         * Takes a boolean and stores it in multiplexed, which build() puts in the config's
         * fastOpen, read back by isFastOpen.
         */
        public final Builder setChunkSize(boolean multiplexed) {
            this.multiplexed = multiplexed;
            return this;
        }

        /**
         * Stored in heartbeatEnabled, which build() turns into the config's multiplexed, read back
         * by isMultiplexed.
         */
        public final Builder setMultiplexed(boolean heartbeatEnabled) {
            this.heartbeatEnabled = heartbeatEnabled;
            return this;
        }

        /**
         * Stored in fastOpen, which build() turns into the config's zeroCopy, read back by
         * isZeroCopy.
         */
        public final Builder setHeartbeatEnabled(boolean fastOpen) {
            this.fastOpen = fastOpen;
            return this;
        }

        /**
         * Takes the Listener itself, which getListener returns on the built config; without this
         * call it stays null.
         */
        public final Builder setFastOpen(Listener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Each call makes a new config from the builder's current values; the builder stays
         * usable, and later setter calls do not change configs already built, apart from the
         * shared retryIntervals array.
         */
        public final TunnelConfig build() {
            return new TunnelConfig(this);
        }
    }

    /**
     * Declares no methods; the config only stores the instance and hands it back from getListener.
     */
    public interface Listener {
    }
}
