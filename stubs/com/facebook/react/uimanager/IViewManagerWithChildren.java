/* Stand-in for React Native (not served). */
package com.facebook.react.uimanager;

public interface IViewManagerWithChildren {
    boolean needsCustomLayoutForChildren();
}
