/* Stand-in for React Native (not served): the view managers of an instance, by name. */
package com.facebook.react.uimanager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ViewManagerRegistry {
    private final Map<String, ViewManager> mViewManagers = new HashMap<>();

    public ViewManagerRegistry(List<ViewManager> viewManagerList) {
        for (ViewManager viewManager : viewManagerList) {
            mViewManagers.put(viewManager.getName(), viewManager);
        }
    }

    public ViewManager get(String className) {
        ViewManager viewManager = mViewManagers.get(className);
        if (viewManager == null) {
            throw new IllegalViewOperationException("No ViewManager found for class " + className);
        }
        return viewManager;
    }

    public ViewManager getViewManagerIfExists(String className) {
        return mViewManagers.get(className);
    }
}
