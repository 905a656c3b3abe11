/* Stand-in for React Native (not served): handles a command the packager sends. */
package com.facebook.react.packagerconnection;

public interface RequestHandler {
    void onRequest(Object params, Responder responder);

    void onNotification(Object params);
}
