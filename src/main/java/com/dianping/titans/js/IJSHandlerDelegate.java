package com.dianping.titans.js;

/**
 * Hands the result of an app-provided bridge function (login, share, pay...) back to its call.
 *
 * @param <T> the result model
 */
public interface IJSHandlerDelegate<T> {
}
