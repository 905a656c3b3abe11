/* Stand-in for the new-architecture React Native fork (not served): a self-rendered UI that tells which React tag a touch inside it hits. */
package com.facebook.newarch.react.uimanager;

public interface TouchTagResolver {
    int reactTagForTouch(float touchX, float touchY);
}
