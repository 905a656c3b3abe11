package com.meituan.android.common.locate.lifecycle;

public interface LifecycleOwner {
}
