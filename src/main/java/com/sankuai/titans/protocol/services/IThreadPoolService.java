package com.sankuai.titans.protocol.services;

/**
 * Runs the web container's background work.
 */
public interface IThreadPoolService {
    void execute(Runnable task);
}
