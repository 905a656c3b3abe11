/* Stand-in for React Native's bridge (not served): the JS side of an instance. */
package com.facebook.react.bridge;

public interface JSInstance {
    /** Bytes used by the JS engine; the fork adds this. No engine runs here. */
    long getMemoryUsage();
}
