package com.meituan.android.recce.views.base.rn;

public interface RecceLifecycleEventListener {
}
