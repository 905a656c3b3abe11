package com.meituan.android.recce.context;

public interface RecceContext {
}
