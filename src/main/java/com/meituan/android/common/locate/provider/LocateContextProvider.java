package com.meituan.android.common.locate.provider;

public class LocateContextProvider {
}
