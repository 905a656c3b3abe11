package com.meituan.android.testability.automator.bean;

public final class AutomatorRequest {
}
