package com.meituan.msc.modules.page.transition;

import android.view.ViewGroup;

public class PageTransitionUtils {
    public static void applyPageTransition(ViewGroup arg0) {
    }

    public static void applyTransition(ViewGroup arg0) {
    }
}
