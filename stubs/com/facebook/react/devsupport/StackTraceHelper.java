/* Stand-in for React Native (not served): turns a JS stack (JSON frames) or a Java exception's stack into stack frames. */
package com.facebook.react.devsupport;

import com.facebook.react.devsupport.interfaces.StackFrame;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;

public class StackTraceHelper {
    /** A frame of a JS stack. */
    public static class StackFrameImpl implements StackFrame {
        private final String mFile;
        private final String mMethod;
        private final int mLine;
        private final int mColumn;

        public StackFrameImpl(String file, String method, int line, int column) {
            mFile = file;
            mMethod = method;
            mLine = line;
            mColumn = column;
        }

        @Override
        public String getFile() {
            return mFile;
        }

        @Override
        public String getMethod() {
            return mMethod;
        }

        @Override
        public int getLine() {
            return mLine;
        }

        @Override
        public int getColumn() {
            return mColumn;
        }

        @Override
        public String getFileName() {
            return mFile == null ? "" : new File(mFile).getName();
        }
    }

    /** Frames of {file, methodName, lineNumber, column} objects; missing numbers are -1. */
    public static StackFrame[] convertJsStackTrace(JSONArray stack) {
        int size = stack == null ? 0 : stack.length();
        StackFrame[] frames = new StackFrame[size];
        for (int i = 0; i < size; i++) {
            JSONObject frame = stack.optJSONObject(i);
            if (frame == null) {
                frames[i] = new StackFrameImpl("", "", -1, -1);
                continue;
            }
            frames[i] = new StackFrameImpl(frame.optString("file", ""), frame.optString("methodName", ""),
                    frame.has("lineNumber") ? frame.optInt("lineNumber") : -1,
                    frame.has("column") ? frame.optInt("column") : -1);
        }
        return frames;
    }

    /** The frames of a Java exception: class.method, file and line; no column. */
    public static StackFrame[] convertJavaStackTrace(Throwable exception) {
        StackTraceElement[] trace = exception.getStackTrace();
        StackFrame[] frames = new StackFrame[trace.length];
        for (int i = 0; i < trace.length; i++) {
            frames[i] = new StackFrameImpl(trace[i].getFileName(), trace[i].getClassName() + "." + trace[i].getMethodName(),
                    trace[i].getLineNumber(), -1);
        }
        return frames;
    }
}
