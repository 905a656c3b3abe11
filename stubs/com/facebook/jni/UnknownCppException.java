/* Stand-in for fbjni (not served). */
package com.facebook.jni;

public class UnknownCppException extends RuntimeException {
    public UnknownCppException() {
        super("Unknown");
    }

    public UnknownCppException(String message) {
        super(message);
    }
}
