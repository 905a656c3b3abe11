/* Stand-in for React Native's bridge (not served). */
package com.facebook.react.bridge;

public class NativeMap extends JavaOnlyMap {
}
