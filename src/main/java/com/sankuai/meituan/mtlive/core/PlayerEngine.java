package com.sankuai.meituan.mtlive.core;

/**
 * A player engine that reports itself ready to {@link PlayerEngineRegistry}.
 */
public interface PlayerEngine {
}
