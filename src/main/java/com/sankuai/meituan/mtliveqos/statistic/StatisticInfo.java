package com.sankuai.meituan.mtliveqos.statistic;

/**
 * One QoS sample of a player session.
 */
public class StatisticInfo {
    public int sourceType;
    public int playerType;
    public long timestamp;
    public String url;
    public String resolution;
}
