package com.meituan.msc.modules.api.msi.interceptor;

public class Chain {
}
