package com.meituan.android.common.locate;

public class ViewEventDispatcher {
}
