package com.meituan.msc.modules.update.bean;

public class CheckUpdateParams {
}
