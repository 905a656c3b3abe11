package com.meituan.msc.extern;

public class ExternInitializer {
}
