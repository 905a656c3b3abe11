package com.meituan.android.common.fingerprint.utils;

public interface Supplier {
}
