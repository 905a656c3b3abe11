package com.meituan.android.recce.lifecycle;

public class RecceLifecycleManager {
}
