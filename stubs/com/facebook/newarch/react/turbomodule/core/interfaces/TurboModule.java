/* Stand-in for the new-architecture React Native fork (not served): marks a module of the new architecture. */
package com.facebook.newarch.react.turbomodule.core.interfaces;

public interface TurboModule {
}
