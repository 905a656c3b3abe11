package com.meituan.android.mrn.whitescreen;

import java.util.Map;

/** Runs a page's white-screen check now, as its checker posts it, and answers what it reported. */
public final class WhiteScreenProbe {
    private WhiteScreenProbe() {
    }

    public static Map<String, Object> check(MRNWhiteScreenChecker checker) {
        MRNWhiteScreenRunnable runnable = new MRNWhiteScreenRunnable(checker);
        runnable.run();
        return runnable.resultForUnitTest;
    }
}
