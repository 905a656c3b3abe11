/* Stand-in for React Native's bridge (not served): the native-backed form, held in Java here. */
package com.facebook.react.bridge;

public class ReadableNativeMap extends NativeMap {
}
