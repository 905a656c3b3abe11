package com.meituan.android.recce.events;

public interface RecceResultCallback {
}
