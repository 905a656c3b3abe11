package com.meituan.android.clipboard;

public class Clipboard {
}
