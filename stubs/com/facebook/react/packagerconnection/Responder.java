/* Stand-in for React Native (not served). */
package com.facebook.react.packagerconnection;

public interface Responder {
    void respond(Object result);

    void error(Object error);
}
