package com.cmic.sso.sdk.e;

import com.meituan.android.edfu.cardscanner.recognize.RecognizeCallback;
import com.meituan.android.edfu.cardscanner.recognize.RecognizeTask;

/** App helpers that the shrinker merged into this SDK class. */
public final class a_2 {
    private a_2() {
    }

    /** The card scanner's recognizer for a card type, answering to the callback. */
    public static Object g(int type, RecognizeCallback callback) {
        return new RecognizeTask(type, callback);
    }
}
