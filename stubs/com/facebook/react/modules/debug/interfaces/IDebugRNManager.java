/* Stand-in for the React Native fork (not served): the host's debug hooks called by the engine. */
package com.facebook.react.modules.debug.interfaces;

import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.ReadableNativeArray;

public interface IDebugRNManager {
    /** Checks a call of a view manager or module method that is not part of the standard API. */
    void unStandardApiCheck(CatalystInstance catalystInstance, String viewName, String methodName, ReadableNativeArray args);
}
