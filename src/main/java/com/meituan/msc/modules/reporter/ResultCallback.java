package com.meituan.msc.modules.reporter;

public class ResultCallback {
}
