package com.meituan.android.scan;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.meituan.android.edfu.mbar.util.MBarResult;
import com.meituan.android.scan.constract.EntranceView;
import com.meituan.android.scan.constract.QrResultView;
import com.meituan.android.scan.constract.ScanParams;
import com.meituan.android.scan.constract.ScanRequestListener;
import com.meituan.android.scan.constract.ScanResultReceiver;
import com.meituan.android.scan.constract.ScanView;
import com.meituan.android.scan.entrance.EntrancePresenter;
import com.meituan.android.scan.qrlogic.QrResultPresenter;
import com.meituan.android.scan.qrlogic.ScanPresenter;
import com.meituan.android.scan.utils.UriUtils;

import java.io.InputStream;

/**
 * The code scanning page, opened by imeituan://www.meituan.com/scanQRCodeForResult. It reads its
 * parameters through EntrancePresenter, scans the picked album image through ScanPresenter and
 * routes the decoded code through QrResultPresenter. The camera preview is a device and is not
 * part of this page: codes come from the album (albumScanEnable), or from an image handed to
 * {@link #scanImage(Bitmap)}.
 */
public class ArSupportCaptureActivity extends FragmentActivity
        implements EntranceView, ScanRequestListener, ScanResultReceiver, ScanView, QrResultView {
    private static final int REQUEST_ALBUM = 1001;

    private ScanParams scanParams = new ScanParams();
    private ScanPresenter scanPresenter;
    private QrResultPresenter qrResultPresenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        scanPresenter = new ScanPresenter(this);
        qrResultPresenter = new QrResultPresenter(this);
        new EntrancePresenter(this).handleIntent(savedInstanceState, getIntent(), this);
        if (savedInstanceState == null && scanParams.albumScanEnable) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            try {
                startActivityForResult(pick, REQUEST_ALBUM);
            } catch (Exception e) {
                // No album on the device: the page stays for a code handed to scanImage.
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("cureent_mode", scanParams.selectedAr);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_ALBUM) {
            return;
        }
        Uri uri = data == null ? null : data.getData();
        Bitmap bitmap = null;
        if (resultCode == RESULT_OK && uri != null) {
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                bitmap = null;
            }
        }
        if (bitmap == null) {
            onRescan();
        } else {
            scanImage(bitmap);
        }
    }

    /** Scans one image for a code; the result comes back through deliverScanResult. */
    public void scanImage(Bitmap bitmap) {
        scanPresenter.scanBitmap(bitmap, this);
    }

    /** Takes the parameters EntrancePresenter read from the launch intent. */
    public void applyScanParams(ScanParams params) {
        this.scanParams = params;
    }

    /**
     * Routes a decoded code. A code of a type the caller did not ask for asks for a rescan. A
     * caller that restricts the code types gets the text back whatever it says; needResult=0
     * means the caller wants no result back.
     */
    public void deliverScanResult(MBarResult mBarResult) {
        if (!UriUtils.isScanTypeAllowed(scanParams.scanTypeEnable, scanParams.scanTypes, mBarResult.getBarcodeFormat())) {
            onRescan();
            return;
        }
        qrResultPresenter.handleScanResult(scanParams.scanTypeEnable ? 1 : 0, scanParams.needResult == 0, mBarResult);
    }

    @Override
    public void onRescan() {
        // Without a camera preview there is nothing to scan again here; the page stays open for
        // the next image.
    }

    @Override
    public void onScanStarted() {
    }

    @Override
    public void onDecodeSuccess() {
    }

    @Override
    public void onDecodeFailed() {
        onRescan();
    }

    @Override
    public void onTimeout() {
        onRescan();
    }

    @Override
    public void onScanStopped() {
    }
}
