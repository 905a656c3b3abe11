package com.meituan.msc.modules.page.transition;

public class PageTransition {
}
