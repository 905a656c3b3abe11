package com.meituan.android.recce.so;

public interface RecceSoLoader {
}
