package com.meituan.msc.modules.page.render;

public class BaseRenderer {
}
