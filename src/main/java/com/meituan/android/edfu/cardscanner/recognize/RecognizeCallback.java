package com.meituan.android.edfu.cardscanner.recognize;

/**
 * Gets the result of one recognition.
 */
public interface RecognizeCallback {
    void onResult(RecognizeResult result);
}
