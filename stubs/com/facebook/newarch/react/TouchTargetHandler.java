/* Stand-in for the new-architecture React Native fork (not served): the touch target of a self-rendered surface that a hover is checked against. */
package com.facebook.newarch.react;

public interface TouchTargetHandler {
}
