package com.meituan.msc.modules.page.view.coverview;

public class FixedCoverViewLayout {
}
