/* Stand-in for the new-architecture React Native fork (not served): finds the native view of a React tag. */
package com.facebook.newarch.react.bridge;

import android.view.View;

import com.facebook.newarch.react.fabric.selfrender.ui.SRBaseUI;

public interface UIManager {
    View resolveView(int reactTag);

    /** The self-rendered UI of a React tag, in self-render mode. */
    SRBaseUI resolveUI(int reactTag);
}
