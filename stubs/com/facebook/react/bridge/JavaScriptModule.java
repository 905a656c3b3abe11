/* Stand-in for React Native's bridge (not served): a JS-side module native code calls through a proxy. */
package com.facebook.react.bridge;

public interface JavaScriptModule {
}
