package com.meituan.android.identifycardrecognizer.cardscanner.maskview;

import com.meituan.android.edfu.cardscanner.inspect.multiinspect.MultiInspectResult;
import com.meituan.android.edfu.cardscanner.recognize.RecognizeResult;
import com.meituan.android.edfu.edfucamera.argorithm.RawImage;

/**
 * The ID-card scan mask's side of inspection: whether an inspected frame is good enough to
 * recognize (the timeout may relax that), and the outcome of each attempt.
 */
public interface IdCardInspectView extends InspectView {
    boolean checkResult(RawImage rawImage, MultiInspectResult result, boolean timeoutReached);

    void onRecognized(MultiInspectResult inspectResult, RecognizeResult recognizeResult);

    void onComplete();

    void onFailed();
}
