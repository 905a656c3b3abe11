/* Stand-in for React Native (not served): the state of a view in the new architecture; unused by the classic stand-in. */
package com.facebook.react.uimanager;

import com.facebook.react.bridge.ReadableNativeMap;

public interface StateWrapper {
    ReadableNativeMap getState();
}
