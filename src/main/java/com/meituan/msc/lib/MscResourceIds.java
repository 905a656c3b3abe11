package com.meituan.msc.lib;

public class MscResourceIds {
}
