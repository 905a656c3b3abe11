/* Stand-in for React Native (not served): told of red-box errors. */
package com.facebook.react.devsupport;

import com.facebook.react.devsupport.interfaces.StackFrame;

public interface RedBoxHandler {
    void handleRedbox(String title, StackFrame[] stack);
}
