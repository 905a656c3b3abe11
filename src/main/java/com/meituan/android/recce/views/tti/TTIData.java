package com.meituan.android.recce.views.tti;

public class TTIData {
    public Object getTtiStatus() {
        return null;
    }

    public static Object TTIStatus;
}
