/* Stand-in for React Native (not served): a frame of a JS stack. */
package com.facebook.react.devsupport.interfaces;

public interface StackFrame {
    String getFile();

    String getMethod();

    int getLine();

    int getColumn();

    String getFileName();
}
