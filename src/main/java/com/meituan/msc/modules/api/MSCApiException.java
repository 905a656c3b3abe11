package com.meituan.msc.modules.api;

public class MSCApiException {
}
