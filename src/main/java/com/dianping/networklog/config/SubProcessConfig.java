package com.dianping.networklog.config;

/**
 * Log space of one sub-process: total size, single file (shard) size, and whether full shards are
 * reused in a loop.
 */
public final class SubProcessConfig {
    private final long size;
    private final long shardSize;
    private final boolean loopSharding;

    public SubProcessConfig(long size, long shardSize, boolean loopSharding) {
        this.size = size;
        this.shardSize = shardSize;
        this.loopSharding = loopSharding;
    }

    public long getSize() {
        return size;
    }

    public long getShardSize() {
        return shardSize;
    }

    public boolean isLoopSharding() {
        return loopSharding;
    }
}
