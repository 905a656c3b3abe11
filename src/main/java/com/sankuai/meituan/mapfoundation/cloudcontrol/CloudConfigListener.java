package com.sankuai.meituan.mapfoundation.cloudcontrol;

/**
 * Receives the content of one cloud (Horn) config type each time it arrives.
 */
public interface CloudConfigListener {

    void cloudConfig(String content);
}
