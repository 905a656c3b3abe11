package com.meituan.msc.modules.page.transition;

public abstract class PageTransitionListener {
}
