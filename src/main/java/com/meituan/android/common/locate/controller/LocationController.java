package com.meituan.android.common.locate.controller;

public interface LocationController {
}
