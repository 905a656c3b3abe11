/* Stand-in for the new-architecture React Native fork (not served): a bridge map held in a Java map (the plain React stand-in's). */
package com.facebook.newarch.react.bridge;

public class JavaOnlyMap extends com.facebook.react.bridge.JavaOnlyMap implements WritableMap {
}
