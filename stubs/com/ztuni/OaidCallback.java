package com.ztuni;

/**
 * Stand-in for the OAID SDK's callback type (vendor SDK, not served); the providers only take and
 * keep it.
 */
public interface OaidCallback {
}
