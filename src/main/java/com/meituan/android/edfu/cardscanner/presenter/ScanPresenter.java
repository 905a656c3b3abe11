/*
 * Runs automatic scanning. start shows the model-loading state, then registers for camera frames.
 * Each frame is first given to a CardMaskView; with an EmptyMaskView it is instead inspected with
 * CERT alone until recognition begins. Every inspection goes through multiInspect, whose first
 * result, whoever asked, settles the model-load report once. The first inspection that returns an
 * image is recognized, its type is replaced by recognizeType when that is non-zero, and
 * notifyResult ends the page. The volatile flags are shared between frame callbacks and result
 * callbacks.
 */
package com.meituan.android.edfu.cardscanner.presenter;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.meituan.android.edfu.cardscanner.CardScanner;
import com.meituan.android.edfu.cardscanner.ModeChangeListener;
import com.meituan.android.edfu.cardscanner.constants.ErrorMessages;
import com.meituan.android.edfu.cardscanner.inspect.multiinspect.LocalAlgorithm;
import com.meituan.android.edfu.cardscanner.inspect.multiinspect.MultiInspectCallback;
import com.meituan.android.edfu.cardscanner.inspect.multiinspect.MultiInspectResult;
import com.meituan.android.edfu.cardscanner.maskview.CardMaskView;
import com.meituan.android.edfu.cardscanner.maskview.EmptyMaskView;
import com.meituan.android.edfu.cardscanner.maskview.MaskView;
import com.meituan.android.edfu.cardscanner.model.ModelLoadListener;
import com.meituan.android.edfu.cardscanner.recognize.RecognizeCallback;
import com.meituan.android.edfu.cardscanner.recognize.RecognizeResult;
import com.meituan.android.edfu.edfucamera.argorithm.RawImage;
import com.meituan.android.edfu.edfucamera.cameraview.EdfuCameraView;

import android.graphics.Bitmap;

import java.util.Collections;
import java.util.List;

/**
 * Automatic scanning (page mode 0): each camera frame goes to the mask view, and the frames are
 * inspected by the card type's detector. A business's card mask drives inspection itself through
 * multiInspect; with the plain mask the presenter inspects each frame for a card and recognizes
 * the first card that passes. The first answer tells whether the detector's model loaded; when it
 * did not, the listener gets -1 and the page turns to manual capture.
 */
public final class ScanPresenter extends BaseScanPresenter<MaskView> implements CardPresenter, EdfuCameraView.FrameCallback {
    /**
     * The plain mask needs only the card check, and the immutable singleton list is shared by
     * every frame.
     */
    private static final List<LocalAlgorithm> CARD_CHECK = Collections.singletonList(LocalAlgorithm.CERT);

    private final ModeChangeListener modeChangeListener;
    private final ModelLoadListener modelLoadListener;
    /**
     * Set by the first inspection result so the load state is reported only once.
     */
    private volatile boolean modelReported;
    /**
     * Set on the first passed card and never cleared in this class, so a presenter recognizes at
     * most one card.
     */
    private volatile boolean recognizing;
    /**
     * 0 keeps the type the processor set; any other value overwrites it in recognize.
     */
    private volatile int recognizeType;

    public ScanPresenter(Activity activity, EdfuCameraView camera, ModeChangeListener modeChangeListener,
                         ModelLoadListener modelLoadListener, int cardMode, long startTime) {
        super(activity, camera, cardMode, startTime);
        this.modeChangeListener = modeChangeListener;
        this.modelLoadListener = modelLoadListener;
    }

    public void start() {
        // Loading is shown before frames are registered, so onModelLoaded can only follow
        // showModelLoading.
        modelLoadListener.showModelLoading();
        camera.setFrameCallback(this);
    }

    public void setRecognizeType(int type) {
        this.recognizeType = type;
    }

    @Override
    public void onFrame(RawImage image) {
        // One read of maskView, so both checks see the same mask. A null mask matches neither
        // check, and frames are dropped until setMaskView runs.
        MaskView mask = maskView;
        if (mask instanceof CardMaskView) {
            ((CardMaskView) mask).onFrame(image);
        }
        // Stops new inspections once recognition starts. Inspections already in flight are caught
        // by the same check in onCardInspected.
        if (mask instanceof EmptyMaskView && !recognizing) {
            multiInspect(image, CARD_CHECK, new MultiInspectCallback() {
                @Override
                public void onResult(@NonNull MultiInspectResult result) {
                    onCardInspected(result);
                }
            });
        }
    }

    /**
     * Business card masks call this directly with their own algorithm list. The wrapper reports
     * the model state on the first result and then forwards every result, that first one included.
     */
    public void multiInspect(RawImage image, List algorithms, final MultiInspectCallback callback) {
        processor.inspect(image, null, algorithms, new MultiInspectCallback() {
            @Override
            public void onResult(@NonNull MultiInspectResult result) {
                if (!modelReported) {
                    modelReported = true;
                    // Only code -1 counts as a failed load. Example: if the first result has code
                    // -1, onModelLoaded(false) runs, the listener gets -1, and the page switches
                    // mode; later results skip this block.
                    boolean loaded = result.code != -1;
                    modelLoadListener.onModelLoaded(loaded);
                    if (!loaded) {
                        CardScanner.getInstance().notifyError(-1, ErrorMessages.getMessage(-1));
                        modeChangeListener.onModeChange();
                    }
                }
                // The caller still gets the result after a failed load.
                callback.onResult(result);
            }
        });
    }

    @Override
    public void recognize(Bitmap bitmap, final RecognizeCallback callback) {
        super.recognize(bitmap, new RecognizeCallback() {
            @Override
            public void onResult(RecognizeResult result) {
                // Example: with recognizeType 3, every result reports type 3; with 0, the
                // processor's type stays.
                if (recognizeType != 0) {
                    result.type = recognizeType;
                }
                callback.onResult(result);
            }
        });
    }

    private void onCardInspected(MultiInspectResult result) {
        // No image means no card passed. recognizing is checked again because several inspections
        // can finish after the first card has already started recognition.
        if (result.image == null || recognizing) {
            return;
        }
        recognizing = true;
        recognize(result.image, new RecognizeCallback() {
            @Override
            public void onResult(RecognizeResult recognizeResult) {
                // Whatever code the recognition returns, the page ends with it through the
                // main-thread notifyResult.
                notifyResult(recognizeResult);
            }
        });
    }
}
