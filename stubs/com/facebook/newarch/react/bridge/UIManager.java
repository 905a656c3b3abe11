/* Stand-in for the new-architecture React Native fork (not served): finds the native view of a React tag. */
package com.facebook.newarch.react.bridge;

import android.view.View;

public interface UIManager {
    View resolveView(int reactTag);
}
