package com.meituan.android.recce.so;

public interface RecceSoLoader {
    void onResult(boolean success, RecceSoLoader.LoadStatus status, String message);
}
