package com.meituan.android.recce.views.base.rn.root;

import com.meituan.android.neohybrid.kernel.recce.RecceResultAdapter;
import com.meituan.android.neohybrid.kernel.recce.ShowRootViewTask;
import com.meituan.android.recce.events.RecceEventResult;

public class RecceRootView {
    public Object onBackPressed() {
        return null;
    }

    public RecceEventResult executeRust(String arg0, Object[] arg1) {
        return null;
    }

    public void executeRustAsync(String arg0, RecceResultAdapter arg1, Object[] arg2) {
    }

    public void post(ShowRootViewTask arg0) {
    }

    public void startRecceApplication() {
    }

    public void appear() {
    }

    public void onPageShow() {
    }

    public void disappear() {
    }

    public void unmountRecceApplication() {
    }

    public Object getRecceBusinessContext() {
        return null;
    }
}
