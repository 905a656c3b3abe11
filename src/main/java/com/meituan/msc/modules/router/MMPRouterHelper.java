package com.meituan.msc.modules.router;

public class MMPRouterHelper {
}
