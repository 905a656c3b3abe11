package com.meituan.android.recce.host;

public class HostInterface {
    public void dispatchEvent(String arg0, String arg1) {
    }

    public void dispatchEvent(int arg0, int arg1, String arg2) {
    }

    public Object dispatchEventWithResult(int arg0, String arg1, String arg2) {
        return null;
    }

    public Object recceEventWithResult(int arg0, String arg1, String arg2) {
        return null;
    }
}
