package com.meituan.msc.modules.service;

public class ServiceLogger {
}
