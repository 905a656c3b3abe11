package com.sankuai.meituan.trafficcontroller.bean;

import java.util.List;

/**
 * A throttle rule: requests whose url starts with one of the prefixes may pass once per
 * timeInterval milliseconds.
 */
public class TrafficStrategy {
    public List<String> urls;
    public long timeInterval;
}
