package com.meituan.msc.lib.interfaces;

public class FontService {
}
