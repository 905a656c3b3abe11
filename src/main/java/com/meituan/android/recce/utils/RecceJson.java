package com.meituan.android.recce.utils;

public class RecceJson {
}
