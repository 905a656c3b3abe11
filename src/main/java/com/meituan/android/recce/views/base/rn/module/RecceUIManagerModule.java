package com.meituan.android.recce.views.base.rn.module;

public class RecceUIManagerModule {
}
