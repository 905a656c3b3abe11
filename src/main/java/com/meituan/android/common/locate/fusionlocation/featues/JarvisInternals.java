package com.meituan.android.common.locate.fusionlocation.featues;

public interface JarvisInternals {
}
