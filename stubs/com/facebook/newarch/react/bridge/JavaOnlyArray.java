/* Stand-in for the new-architecture React Native fork (not served): a bridge array held in a Java list (the plain React stand-in's). */
package com.facebook.newarch.react.bridge;

public class JavaOnlyArray extends com.facebook.react.bridge.JavaOnlyArray implements WritableArray {
}
