package com.sankuai.titans.protocol.services;

/**
 * Supplies the cookies that the web container sets for its pages.
 */
public interface ICookieService {
}
