package com.meituan.android.mrn.whitescreen;

import java.util.Map;

/** What a page's white-screen check, as its checker posted it, reported last (null before anything was). */
public final class WhiteScreenProbe {
    private WhiteScreenProbe() {
    }

    public static Map<String, Object> reported(MRNWhiteScreenChecker checker) {
        MRNWhiteScreenRunnable runnable = checker.checkWhiteScreenRunnable;
        return runnable == null ? null : runnable.resultForUnitTest;
    }
}
