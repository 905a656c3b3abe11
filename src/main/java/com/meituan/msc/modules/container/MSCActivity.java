package com.meituan.msc.modules.container;

import android.view.ViewGroup;

public abstract class MSCActivity {
    public Object getIntent() {
        return null;
    }

    public Object controller;

    public void finishContainer() {
    }

    public void overridePendingTransition(int arg0, int arg1) {
    }

    public ViewGroup getPageHost() {
        return null;
    }

    public Object isFinishing() {
        return null;
    }

    public Object getWindow() {
        return null;
    }

    public boolean isClosing() {
        return false;
    }

    public boolean isDestroyed() {
        return false;
    }

    public void onBackPressed() {
    }

    public void setupTransition(ViewGroup child) {
    }

    public void skipTransitionAnimation() {
    }

    public void finish() {
    }
}
