package com.dianping.networklog.config;

/**
 * The separate log space of one log type: total size, shard size and loop sharding.
 */
public final class TypeSpaceLimit {
    public final int type;
    public final long size;
    public final long shardSize;
    public final boolean loopSharding;

    public TypeSpaceLimit(int type, long size, long shardSize, boolean loopSharding) {
        this.type = type;
        this.size = size;
        this.shardSize = shardSize;
        this.loopSharding = loopSharding;
    }
}
