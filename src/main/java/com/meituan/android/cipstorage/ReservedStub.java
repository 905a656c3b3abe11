package com.meituan.android.cipstorage;

// Empty placeholder class.
final class ReservedStub {
}
