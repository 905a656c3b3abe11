package com.meituan.android.recce.views.base;

public class RecceUIManagerUtils {
}
