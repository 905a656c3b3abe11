package com.meituan.msc.modules.manager;

public class JsonConverter {
}
