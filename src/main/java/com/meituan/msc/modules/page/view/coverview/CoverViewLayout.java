package com.meituan.msc.modules.page.view.coverview;

public abstract class CoverViewLayout {
}
