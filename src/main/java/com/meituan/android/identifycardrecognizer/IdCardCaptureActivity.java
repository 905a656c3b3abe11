package com.meituan.android.identifycardrecognizer;

import android.content.Intent;
import android.os.Bundle;

import com.meituan.android.identifycardrecognizer.compress.CompressListener;
import com.meituan.android.paybase.dialog.PayDialog;

/**
 * Photographs one side of an ID card, as {@link OcrCaptureActivity} does, for the "mode" it was
 * opened with (the side), which comes back with the picture.
 */
public class IdCardCaptureActivity extends OcrCaptureActivity {
    public static final String EXTRA_MODE = "mode";
    private int mode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mode = getIntent().getIntExtra(EXTRA_MODE, 0);
        super.onCreate(savedInstanceState);
    }

    @Override
    CompressListener compressListener(String originalPath) {
        return new IdCardCompressListener(this, mode, originalPath);
    }

    @Override
    PayDialog.OnClickListener failListener() {
        return IdCardCaptureFailListener.create(this);
    }

    @Override
    PayDialog.OnClickListener retryListener() {
        return IdCardCaptureRetryListener.create(this);
    }

    static void handleCompressedImage(IdCardCaptureActivity activity, String path, int mode) {
        activity.finishWith(new Intent().putExtra(RESULT_STATUS, "success").putExtra(RESULT_PATH, path)
                .putExtra(EXTRA_MODE, mode));
    }
}
