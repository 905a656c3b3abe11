package com.meituan.android.recce.bridge;

public @interface RecceInterface {
}
