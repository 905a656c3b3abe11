package com.meituan.msc.modules.api;

public class ApiException2 {
}
