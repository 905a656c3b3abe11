package com.cmic.sso.sdk.async;

/**
 * The settings a socket API starts with: the user agent and service URL of the container that
 * opens it.
 */
public final class SocketSettings {
    public String userAgent;
    public String serviceUrl;
    public boolean debug;
}
