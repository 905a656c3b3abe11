package com.meituan.android.recce.views.base.rn.root;

public class RecceRootView {
}
