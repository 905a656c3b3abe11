package com.cmic.sso.sdk.e;

import com.meituan.android.edfu.cardscanner.recognize.RecognizeCallback;
import com.meituan.android.edfu.cardscanner.recognize.RecognizeTask;

/** App helpers that the shrinker merged into this SDK class. */
public final class RecognizeTaskFactory {
    private RecognizeTaskFactory() {
    }

    /** The card scanner's recognizer for a card type, answering to the callback. */
    public static Object create(int type, RecognizeCallback callback) {
        return new RecognizeTask(type, callback);
    }
}
