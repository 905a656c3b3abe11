package com.meituan.android.recce.views.base.rn.pkg;

public interface ReccePackage {
}
