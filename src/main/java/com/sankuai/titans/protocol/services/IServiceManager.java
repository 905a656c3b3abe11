package com.sankuai.titans.protocol.services;

/**
 * The services the app provides to the web container.
 */
public interface IServiceManager {

    IThreadPoolService getThreadPoolService();

    ICookieService getCookieService();
}
