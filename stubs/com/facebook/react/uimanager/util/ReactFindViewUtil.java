/* Stand-in for React Native (not served): finds a view by its test id (the view tag react_test_id). */
package com.facebook.react.uimanager.util;

import android.view.View;
import android.view.ViewGroup;

public class ReactFindViewUtil {
    public static View findView(View root, String nativeId) {
        Object tag = root.getTag();
        if (nativeId != null && nativeId.equals(tag)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findView(group.getChildAt(i), nativeId);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
