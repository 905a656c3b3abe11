package com.meituan.android.recce.views.tti;

public class TTIData {
}
