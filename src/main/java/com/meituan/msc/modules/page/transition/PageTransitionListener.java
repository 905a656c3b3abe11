package com.meituan.msc.modules.page.transition;

import android.animation.LayoutTransition;
import android.view.View;
import android.view.ViewGroup;

public abstract class PageTransitionListener {
    public void endTransition(LayoutTransition transition, ViewGroup container, View view, int transitionType) {
    }

    public void startTransition(LayoutTransition transition, ViewGroup container, View view, int transitionType) {
    }
}
