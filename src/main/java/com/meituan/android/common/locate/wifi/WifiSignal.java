package com.meituan.android.common.locate.wifi;

public interface WifiSignal {
}
