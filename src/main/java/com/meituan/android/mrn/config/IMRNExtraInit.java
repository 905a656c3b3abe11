package com.meituan.android.mrn.config;

import android.app.Application;

/**
 * Extra initialisation MRN runs at launch (by default the foreground/background tracker of MRNExtraInit).
 */
public interface IMRNExtraInit {
    void init(Application application);
}
